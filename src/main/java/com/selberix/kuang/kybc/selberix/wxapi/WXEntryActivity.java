/*
 * Empty subclass whose behavior comes from the Umeng WeChat callback activity.
 */
package com.selberix.kuang.kybc.selberix.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
