/*
 * Gson type token describing the stored popup layout: a map from owner key to a list of popup
 * messages.
 */
package cn.dallevan.ftimpl.message.modules.popup;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

class PopupDataTypeToken extends TypeToken<Map<String, List<PopupMsg>>> {
    final PopupMsgModel outer;
    PopupDataTypeToken(PopupMsgModel model) {
        this.outer = model;
    }
}
