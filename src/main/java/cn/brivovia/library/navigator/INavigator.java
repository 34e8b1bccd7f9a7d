/*
 * Declares five toggle overloads that take a navigation target as a url, a url with extras, a
 * fragment, an activity-and-fragment pair or an intent.
 */
package cn.brivovia.library.navigator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public interface INavigator {
    void toggle(String url);

    void toggle(String url, Bundle extras);

    void toggle(Fragment fragment);

    void toggle(Activity activity, Fragment fragment);

    void toggle(Intent intent);

}
