/*
 * Carries keyed messages between processes and delivers them through the Framework environment in
 * the process that handles this business. The static senders put the id under message_id, plus
 * isSync for requests that want a reply, and pass the bundle to IPCManager with this class as the
 * business; handleBusiness reads those keys back on the receiving side. A synchronous request's
 * answer travels back through the callback, because handleBusiness itself always returns null.
 */
package cn.brivovia.library.ipc.message;

import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.brivovia.library.ipc.IIPCBusiness;
import cn.brivovia.library.ipc.IIPCCallback;
import cn.brivovia.library.ipc.IPCManager;

import com.selberix.framework.basic.Framework;
import com.selberix.framework.basic.IResultListener;

/**
 * 使用进程间通道，将 message 传递到前台
 *
 */
public class IPCMessageTransfer implements IIPCBusiness {

    public static final String BUNDLE_MESSAGE_ID = "message_id";
    public static final String BUNDLE_IS_SYNC = "isSync";
    /**
     * 后台进程发回前台进程获取一个同步的数据
     */
    public static Bundle sendSyncMessage(String message_id, Bundle data) {
        if (data == null) {
            data = new Bundle();
        }
        data.putString(BUNDLE_MESSAGE_ID, message_id);
        data.putBoolean(BUNDLE_IS_SYNC, true);
        return IPCManager.getInstance().sendSync(IPCMessageTransfer.class, data);
    }

    /**
     * A null bundle reaches the receiver as Bundle.EMPTY, which has no message_id and is therefore
     * ignored there.
     */
    public static boolean sendMessage(Bundle bundle) {
        return IPCManager.getInstance().send(IPCMessageTransfer.class, null, bundle);
    }

    public static boolean sendMessage(Bundle bundle, IIPCCallback callback) {
        return IPCManager.getInstance().send(IPCMessageTransfer.class, callback, bundle);
    }

    /**
     * bundle must be non-null, because the id is written into it in place.
     */
    public static boolean sendMessage(String msgId, Bundle bundle, IIPCCallback callback) {
        bundle.putString(BUNDLE_MESSAGE_ID, msgId);
        return sendMessage(bundle, callback);
    }

    public static boolean sendMessage(String msgId, Bundle bundle) {
        bundle.putString(BUNDLE_MESSAGE_ID, msgId);
        return sendMessage(bundle);
    }

    /**
     * Each of these typed overloads builds a new bundle holding the id and one value, and drops
     * the send result.
     */
    public static void sendMessage(String msgId, String key, Parcelable parcelable) {
        Bundle bundle = buildBundle(msgId);
        bundle.putParcelable(key, parcelable);
        sendMessage(bundle);
    }

    public static void sendMessage(String msgId, String key, String value) {
        Bundle bundle = buildBundle(msgId);
        bundle.putString(key, value);
        sendMessage(bundle);
    }

    public static void sendMessage(String msgId, String key, int value) {
        Bundle bundle = buildBundle(msgId);
        bundle.putInt(key, value);
        sendMessage(bundle);
    }

    public static void sendMessage(String msgId, String key, boolean value) {
        Bundle bundle = buildBundle(msgId);
        bundle.putBoolean(key, value);
        sendMessage(bundle);
    }

    public static void sendMessage(String msgId, String key, float value) {
        Bundle bundle = buildBundle(msgId);
        bundle.putFloat(key, value);
        sendMessage(bundle);
    }

    public static void sendMessage(String msgId, String key, long value) {
        Bundle bundle = buildBundle(msgId);
        bundle.putLong(key, value);
        sendMessage(bundle);
    }

    public static Bundle buildBundle(String msgId) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_MESSAGE_ID, msgId);
        return bundle;
    }

    @Override
    public IIPCBusiness getBusiness() {
        return this;
    }

    @Override
    public Bundle handleBusiness(Bundle data, final IIPCCallback callback) {
        String message_id = data.getString(BUNDLE_MESSAGE_ID);
        // A missing isSync key reads as false, so bundles from sendMessage take the one-way path.
        boolean isSync = data.getBoolean(BUNDLE_IS_SYNC);
        // 非空消息
        if (!TextUtils.isEmpty(message_id)) {
            // 需要返回数据
            if(isSync){
                // The whole bundle, including message_id and isSync, is passed on; when the
                // listener gets the result, it forwards it to the caller's callback.
                Framework.getInstance().getEnvironment().sendMessageForResult(message_id, data, new IResultListener() {
                    @Override
                    public void onResult(Bundle result) {
                        try {
                            callback.onCallback(result);
                        } catch (RemoteException e) {
                            // A RemoteException from the callback is only printed and goes no
                            // further.
                            e.printStackTrace();
                        }
                    }
                });
            }else {
                Framework.getInstance().getEnvironment().sendMessage(message_id, data);
            }
        }
        // 不向后台进程返回数据
        return null;
    }
}
