/*
 * Keeps one popup configuration, taken from the first entry of the "popupConfigList" array of a
 * JSON object, and decides whether that popup should still appear. Display counts are stored in
 * Prefs under a key built from the config id. shouldShowPopup compares the stored count with the
 * configured limit, and recordShowTimes raises it by one. buildPopupUrl turns the config's url and
 * params into the link to open. Until updateFromJson has supplied a config, shouldShowPopup
 * returns false and recordShowTimes does nothing.
 */
package cn.dallevan.ftimpl.init.popupWindow;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.pref.Prefs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class PopupWindowModel {

    private PopupWindowModel() {}

    private static final String TAG = "PopupWindowModel";

    /**
     * Replaced only by parseConfig when Gson parsing does not throw; empty input or a parse
     * exception keeps the previous value.
     */
    private PopupWindowConfig config;

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * lazily, and JVM class initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static PopupWindowModel INSTANCE = new PopupWindowModel();
    }

    public static PopupWindowModel getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // 平台弹窗配置
    private static final String POPUP_CONFIG_LIST_KEY = "popupConfigList";
    // 已经显示的次数的存储key前缀
    private static final String SHOW_TIMES_KEY_PREFIX = "popup_win_show_times_";

    /**
     * 判断是否有弹窗需要显示
     */
    public boolean shouldShowPopup() {

        if(config == null){
            return false;
        }

        String id = config.getId();
        String url = config.getUrl();

        if (StringUtil.isEmpty(id) || StringUtil.isEmpty(url)) {
            return false;
        }

        // The count is kept per popup id, so a new id starts again from 0, while a config with an
        // unchanged id keeps its earlier count.
        String spKey = SHOW_TIMES_KEY_PREFIX + id;
        Integer showTimes = Prefs.get(spKey, 0);

        LogHelper.d(TAG, String.format(" 是否需要弹窗 , spKey = %s , 需要showTimes = %d, 已经showTimes = %d ",
                spKey, config.getShowTimes(), showTimes));

        // Example: a limit of 3 with 2 stored gives true; after one more recordShowTimes, the
        // stored 3 gives false. A limit of 0 or less never shows.
        return showTimes < config.getShowTimes();
    }

    /**
     * 记录showTimes
     */
    public void recordShowTimes() {
        if (config == null) {
            return;
        }

        String id = config.getId();
        String url = config.getUrl();

        if (StringUtil.isEmpty(id) || StringUtil.isEmpty(url)) {
            return;
        }

        String spKey = SHOW_TIMES_KEY_PREFIX + id;
        // Reads with a default of 0, so the first call for an id stores 1.
        Integer showTimes = Prefs.get(spKey, 0);
        showTimes ++;

        Prefs.put(spKey, showTimes);

        LogHelper.d(TAG, String.format(" 保存弹窗显示次数 , spKey = %s , showTimes = %d ",
                spKey, showTimes));
    }

    /**
     * 构建弹窗跳转链接
     */
    public String buildPopupUrl() {

        PopupWindowConfig popupWindowConfig = this.config;
        String id = popupWindowConfig.getId();
        String url = popupWindowConfig.getUrl();

        if (StringUtil.isEmpty(id) || StringUtil.isEmpty(url)) {
            return null;
        }

        Map<String, String> params = popupWindowConfig.getParams();

        if (params == null || params.size() == 0) {
            return url;
        }

        // Pairs follow the map's key iteration order, and each key and value is URL-encoded as
        // UTF-8; a null value becomes an empty string, so {a: "1 2"} gives "a=1+2".
        StringBuffer buffer = new StringBuffer();
        boolean firstParam = true;
        for (String key : params.keySet()) {
            if (firstParam) {
                firstParam = false;
            } else {
                buffer.append("&");
            }
            // UTF-8 is a charset every Java platform must support, so the catch is not expected to
            // run; if it did, that pair would be dropped after its "&" had already been appended.
            try {
                buffer.append(URLEncoder.encode(key, "UTF-8"))
                        .append("=").append(URLEncoder.encode(params.get(key) == null ? "" : params.get(key), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        String param = buffer.toString();

        // Separator choice: "/p" becomes "/p?a=1+2", "/p?k=v" becomes "/p?k=v&a=1+2", and "/p?",
        // which holds no "=", becomes "/p?a=1+2".
        if (!StringUtil.isEmpty(param)) {
            StringBuilder builder = new StringBuilder();
            builder.append(url);
            if (url.indexOf("?") == -1) {
                builder.append("?");
            } else {
                if (url.contains("=")) {
                    // 这里只处理 ? 后面有 = 的情况
                    builder.append("&");
                }
                // 其他情况不追加分隔符
            }
            builder.append(param);
            url = builder.toString();
        }

        return url;
    }

    public void updateFromJson(JsonObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // A missing "popupConfigList" member gives null, which parseConfig ignores.
        JsonArray popupConfigList = jsonObject.getAsJsonArray(POPUP_CONFIG_LIST_KEY);
        parseConfig(popupConfigList);
    }

    /**
     * Only the first array entry is parsed; any later entries are ignored.
     */
    private void parseConfig(JsonArray popupConfigList) {
        if (popupConfigList == null || popupConfigList.size() == 0) {
            return;
        }

        if (popupConfigList.get(0) == null) {
            return;
        }

        try {
            this.config =  new Gson().fromJson(popupConfigList.get(0), PopupWindowConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
