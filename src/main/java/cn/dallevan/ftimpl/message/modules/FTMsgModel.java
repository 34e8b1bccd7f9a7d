/*
 * Base for per-type message stores. insertData turns each pulled ServerMsg into a typed entity,
 * lets the subclass store it, then persists a snapshot. Each content string is Base64-decoded to
 * JSON and passed with the common MsgEntity fields to parseMsg. Empty content, bad Base64 or
 * unparsable JSON yield null. triggerPersist posts a low-priority IO task that writes the pair
 * from buildCacheEntry into RESERVERD prefs as a JSON string, skipping it when the pair, key or
 * value is missing. Subclasses supply parsing, storage, querying, marking shown and, to persist
 * anything, buildCacheEntry.
 */
package cn.dallevan.ftimpl.message.modules;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import cn.melbenex.library.thread.AsyncExecutor;
import cn.melbenex.library.thread.task.NGRunnable;
import cn.melbenex.library.thread.task.NGRunnableEnum;
import cn.melbenex.library.thread.task.NGRunnablePriority;
import com.google.gson.JsonObject;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.role.RoleInfo;
import cn.dallevan.base.utils.AsyncResult;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.ftimpl.message.MsgStat;
import cn.dallevan.ftimpl.message.model.ServerMsg;

import java.util.List;

public abstract class FTMsgModel<T extends MsgEntity> {

    private static final String ROLE_ID_KEY = "roleId";
    private static final String SERVER_ID_KEY = "serverId";

    protected abstract String getLogTag();

    protected abstract T parseMsg(GsonUtil.QuietJson content, MsgEntity common);
    protected abstract void queryData(int currentScene, GetDataCallback<List<T>> callback);

    public interface GetDataCallback<D> {
        void onGetDataComplete(D d);
    }

    protected abstract void storeMsg(T msg);

    /**
     * A null result is ignored; otherwise it always completes with true.
     */
    protected void completeResult(AsyncResult<Boolean> result) {
        if (result != null) {
            result.returnResult(true);
        }
    }

    /**
     * The pair holds serverId first and roleId second, and both are null when no role data is
     * stored.
     */
    private Pair<String, String> getServerRolePair() {
        String roleIdValue = null;
        String serverIdValue = null;
        RoleInfo roleInfo = PersistStore.getOrDefault("ft_role_data", null);
        if (roleInfo != null) {
            serverIdValue = roleInfo.getZoneId();
            roleIdValue = roleInfo.getRoleId();
        }

        return new Pair<>(serverIdValue, roleIdValue);
    }

    protected String getCacheKey() {
        Pair<String, String> pair = getServerRolePair();
        // The pair order is swapped back here, because buildOwnerKey takes roleId first.
        return MsgEntity.buildOwnerKey(pair.second, pair.first);
    }

    /**
     * 返回key是string, value是 JsonObject
     */
    protected Pair<String, JsonObject> buildCacheEntry() {
        // With this default of null, triggerPersist logs and writes nothing unless a subclass
        // overrides it.
        return null;
    }

    protected void triggerPersist() {
        AsyncExecutor.post(new NGRunnable(NGRunnableEnum.IO, NGRunnablePriority.LOWER) {
            @Override
            public void run() {
                // Built when the IO task runs, so it reflects the state at that moment rather than
                // at posting time.
                Pair<String, JsonObject> pair = buildCacheEntry();
                if (pair == null || TextUtils.isEmpty(pair.first) || pair.second == null) {
                    LogHelper.w(getLogTag(), "triggerPersistAsync exit for cacheObj is null:" + pair);
                    return;
                }
                String ownKey = pair.first;
                JsonObject entry = pair.second;
                Prefs.RESERVERD.getEditor().putString(ownKey, entry.toString()).apply();
            }
        });
    }

    public void insertData(List<ServerMsg> msgs) {
        // A null list fails here. An empty one still triggers a persist and logs 0.
        for (ServerMsg serverMsg : msgs) {
            // Copies only the MsgEntity fields. content, serverEx and displayScene are not carried
            // over.
            MsgEntity common = new MsgEntity(serverMsg);

            final T needInsert;
            if (TextUtils.isEmpty(serverMsg.content)) {
                needInsert = null;
            } else {
                String json;
                try {
                    // The decoded bytes become a String with the platform default charset.
                    json = new String(Base64.decode(serverMsg.content, Base64.DEFAULT));
                } catch (Exception e) {
                    e.printStackTrace();
                    LogHelper.w(getLogTag(), "base64 decode error:" + e.getMessage() + ", content:" + serverMsg.content);
                    json = null;
                }
                if (!TextUtils.isEmpty(json)) {
                    GsonUtil.QuietJson quietJson = GsonUtil.toQuietJson(json);
                    if (quietJson != null) {
                        needInsert = parseMsg(quietJson, common);
                    } else {
                        needInsert = null;
                    }

                } else {
                    needInsert = null;
                }
            }
            // The default isValid accepts null too. Unless a subclass overrides it,
            // storeMsg must cope with a null message.
            if (isValid(needInsert)) {
                storeMsg(needInsert);
                MsgStat.statHandled(serverMsg.msgId, serverMsg.templateId, needInsert, serverMsg);
            }
        }

        // Runs once per batch, even when nothing was stored.
        triggerPersist();

        LogHelper.d(getLogTag(), "insertData finish! " + msgs.size());
    }

    protected boolean isValid(T t) {
        return true;
    }


    /**
     * Zeroes the delay on the given instance in place, then persists. The change reaches storage
     * only if buildCacheEntry reads that same instance.
     */
    public void resetDelayTime(T msg) {
        LogHelper.d(getLogTag(), "updateMsgDelayTimeout:" + msg.msgEntityId);
        msg.displayDelayTime = 0;
        triggerPersist();
    }

    protected abstract void markShown(T t);

}
