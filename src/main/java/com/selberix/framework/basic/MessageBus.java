package com.selberix.framework.basic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.selberix.framework.module.IModuleEntry;
import com.selberix.framework.module.request.MessageOperation;

import java.util.HashMap;

/**
 * Routes a message id to the controller registered for it, or to FallbackMessageHandler when none
 * is. Asynchronous messages are handled on the main looper.
 */
class MessageBus {

    private static final String TAG = "MessageBus";

    private final HashMap<String, String> messageControllers = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final IMessageHandler defaultHandler = new FallbackMessageHandler(this);

    private ControllerRegistry controllerRegistry;

    void setControllerRegistry(ControllerRegistry controllerRegistry) {
        this.controllerRegistry = controllerRegistry;
    }

    void registerMessages(String controllerId, String[] messages) {
        for (String message : messages) {
            messageControllers.put(message, controllerId);
        }
    }

    void sendMessage(String messageId, Bundle bundle) {
        sendMessageForResult(messageId, bundle, null);
    }

    void sendMessageForResult(final String messageId, final Bundle bundle, final IResultListener listener) {
        IModuleEntry moduleEntry = findModuleEntry(messageId);
        // A module not loaded yet keeps the message and replays it from triggerCache once loaded.
        if (moduleEntry != null && !moduleEntry.isLoaded()) {
            moduleEntry.cacheOperation(new MessageOperation(messageId, bundle, listener));
            if (moduleEntry.isNotLoad()) {
                moduleEntry.loadModuleAsyn();
            }
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(messageId, bundle, listener, false);
            }
        });
    }

    Bundle sendMessageSync(String messageId) {
        return sendMessageSync(messageId, null);
    }

    Bundle sendMessageSync(String messageId, Bundle bundle) {
        IModuleEntry moduleEntry = findModuleEntry(messageId);
        if (moduleEntry != null && !moduleEntry.isLoaded()) {
            moduleEntry.loadModuleSyn();
        }
        return dispatch(messageId, bundle, null, true);
    }

    private IModuleEntry findModuleEntry(String messageId) {
        String controllerId = messageControllers.get(messageId);
        return controllerId != null ? controllerRegistry.getModuleEntry(controllerId) : null;
    }

    private Bundle dispatch(String messageId, Bundle bundle, IResultListener listener, boolean sync) {
        IMessageHandler messageHandler = defaultHandler;
        Bundle result = null;
        long start = SystemClock.elapsedRealtime();
        try {
            String controllerId = messageControllers.get(messageId);
            IMessageHandler controller = controllerId != null ? controllerRegistry.getController(controllerId) : null;
            if (controller != null) {
                messageHandler = controller;
            }
            if (sync) {
                result = messageHandler.handleMessageSync(messageId, bundle);
            } else {
                messageHandler.handleMessage(messageId, bundle, listener);
            }
        } catch (Exception e) {
            Log.e(TAG, "handle message " + messageId, e);
        } catch (Error e) {
            // Errors are not swallowed: they are thrown again on the main thread.
            handler.post(new ThrowErrorRunnable(this, e));
        }
        long jankInterval = SystemClock.elapsedRealtime() - start;
        if (jankInterval > StatManager.INTERVAL_MS) {
            HashMap<String, String> values = new HashMap<>();
            values.put("key_jank_type", "key_msg_jank");
            values.put("key_msg_id", messageId);
            values.put("key_msg_class", messageHandler.getClass().getSimpleName());
            values.put("key_jank_interval", String.valueOf(jankInterval));
            ServiceLocator.getInstance().getService(StatManager.class).addStat("ctPerf", values);
        }
        return result;
    }
}
