/*
 * Key names for values passed in Bundles and intents, such as result codes, JSON payloads, push
 * messages and share parameters. Most values are lower snake case, but "resultCode", "jsonObject"
 * and "intent" are not, so use the constant rather than guessing the key from its name.
 */
package com.alibaba.game.assistant.notification;

public interface BundleConstant {
    String NOTIFY_INTENT_ACTION = "notify_intent_action";
    String NOTIFY_INTENT_DATA = "notify_intent_data";
    String NOTIFY_INTENT_NOTIFY_ID = "notify_intent_notify_id";
    String INTENT = "intent";
    String BUNDLE_RESULT_CODE = "resultCode";
    String BUNDLE_JSONOBJECT = "jsonObject";
    String BUNDLE_PUSH_MSG_ACTION = "bundle_push_msg_action";
    String BUNDLE_PUSH_MSG_MESSAGE = "bundle_push_msg_message";
    String BUNDLE_REQUEST_CODE = "bundle_request_code";
    String BUNDLE_PARAM_IS_SUCCESS = "bundle_param_is_success";
    String BUNDLE_PARAM_IS_CANCEL = "bundle_param_is_cancel";
    String BUNDLE_SHARE_PARAMETER = "bundle_share_parameter";

}
