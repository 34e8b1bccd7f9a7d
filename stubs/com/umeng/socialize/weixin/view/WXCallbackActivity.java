// Stand-in for the UMeng share SDK's WeChat callback activity (outside code): a plain activity
// that closes at once, since no WeChat app calls back here.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
