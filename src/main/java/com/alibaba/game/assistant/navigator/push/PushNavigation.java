/*
 * Opens a push message target URL in a browser page. The URL is read from a bundle, wrapped as a
 * single "Push Message" tab under "tabParam", and sent to the BROWSER page type through Navigator.
 */
package com.alibaba.game.assistant.navigator.push;

import android.os.Bundle;
import android.text.TextUtils;

import cn.brivovia.library.navigator.Navigator;
import cn.brivovia.uikit.browser.TabParam;

import com.alibaba.game.assistant.navigator.AGPageTypeDef;

import java.util.ArrayList;

public final class PushNavigation {

    private PushNavigation() {
    }

    public static boolean hasTargetLocation(Bundle bundle) {
        // Returns true for any non-empty value, even one that openTargetLocation would ignore
        // because it doesn't start with "http".
        return bundle != null && !TextUtils.isEmpty(bundle.getString("notifications_targert_location"));
    }

    public static void openTargetLocation(Bundle bundle) {
        if (bundle != null) {
            String location = bundle.getString("notifications_targert_location");
            // The prefix check is case-sensitive and also accepts https. The key is removed from
            // the caller's bundle so that the same bundle can't open the page twice.
            if (!TextUtils.isEmpty(location) && location.startsWith("http")) {
                bundle.remove("notifications_targert_location");
                // open it in webview
                Bundle newBundle = new Bundle();
                ArrayList<TabParam> paramsList = new ArrayList<>();
                paramsList.add(new TabParam("Push Message", location));
                newBundle.putParcelableArrayList("tabParam", paramsList);
                Navigator.getInstance().toggle(AGPageTypeDef.BROWSER, newBundle);
            }
        }
    }
}
