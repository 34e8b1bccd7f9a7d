/*
 * Defers fragment launches that a subclass chooses to intercept. The environment asks
 * interceptFragment first; on true it calls one of the post methods. A post method wraps the
 * arguments in a request, keeps it as the single pending request and sends it as a message to a
 * handler on the main looper. handleMessage then flattens that request into id and bundle arrays
 * and hands them to interceptFragments on the main thread. When the subclass is ready,
 * dispatchPending replays the pending request through the environment's no-intercept start
 * methods, so the request is not intercepted a second time.
 */
package com.selberix.framework.basic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selberix.framework.module.request.FragmentLaunchRequest;
import com.selberix.framework.module.request.FragmentsLaunchRequest;
import com.selberix.framework.module.request.LaunchRequest;
import com.selberix.framework.module.request.ModuleRequest;

public abstract class FragmentDispatcher implements Handler.Callback{

    private static final int MSG_LAUNCH = 1;

    /**
     * Bound to the main looper with this object as callback, so handleMessage runs on the UI
     * thread whatever thread posted.
     */
    private Handler handler;

    private Environment environment = null;

    /**
     * Only one request is held. A new post replaces an earlier one that was not yet dispatched,
     * while the earlier message still reaches handleMessage.
     */
    private LaunchRequest pendingRequest = null;

    public FragmentDispatcher() {
        if(handler == null) {
            handler = new Handler(Looper.getMainLooper(), this);
        }
    }

    /**
     * Must be called before dispatchPending, which calls into the environment without a null
     * check.
     */
    void setEnvironment2(Environment environment) {
        this.environment = environment;
    }

    void postFragments(String[] fragmentIds, Bundle[] bundles, int[] flags) {
        FragmentsLaunchRequest request = new FragmentsLaunchRequest(fragmentIds, bundles, flags);
        post(request);
    }

    void postFragment(String fragmentId, Bundle bundle, IResultListener listener, boolean clearTop, int flag) {
        FragmentLaunchRequest request = new FragmentLaunchRequest(fragmentId, bundle, listener, clearTop, flag);
        post(request);
    }

    void postFragmentWithFlag(String fragmentId, Bundle bundle, boolean addToBackStack, int flag) {
        FragmentLaunchRequest request = new FragmentLaunchRequest(fragmentId, bundle, addToBackStack, flag);
        post(request);
    }

    void postDialogFragment(String fragmentId, Bundle bundle, IResultListener listener) {
        ModuleRequest request = new ModuleRequest(fragmentId, bundle, listener);
        post(request);
    }

    private void post(LaunchRequest request) {
        pendingRequest = request;
        Message msg = Message.obtain();
        msg.what = MSG_LAUNCH;
        msg.obj = request;
        handler.sendMessage(msg);
    }

    //通知框架分发本次请求
    public void dispatchPending() {
        // Does nothing when no request is waiting, or when it was already dispatched, since the
        // field is cleared at the end.
        if(pendingRequest != null) {
            if (pendingRequest instanceof FragmentLaunchRequest) {
                FragmentLaunchRequest request = (FragmentLaunchRequest) pendingRequest;
                // The request's type chooses between the flag-based start and the start-for-result
                // path; any other value drops the request without starting anything.
                switch (request.type) {
                    case 1:
                        environment.startFragmentWithFlagNoIntercept(request.fragmentId, request.bundle, request.flag, request.flags);
                        break;
                    case 2:
                        environment.startFragmentForResultNoIntercept(request.fragmentId, request.bundle, request.listener, request.flag, request.mode);
                        break;
                    default:
                        break;
                }
            } else if(pendingRequest instanceof FragmentsLaunchRequest) {
                FragmentsLaunchRequest request = (FragmentsLaunchRequest)pendingRequest;
                environment.startFragmentsNoIntercept(request.fragmentIds, request.bundles, request.flags);
            } else if(pendingRequest instanceof ModuleRequest) {
                ModuleRequest request = (ModuleRequest)pendingRequest;
                environment.startDialogFragmentNoIntercept(request.moduleId, request.bundle, request.resultListener);
            }
            pendingRequest = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if(msg.what != MSG_LAUNCH) {
            return false;
        }
        // A single request becomes one-element arrays, so interceptFragments gets the same array
        // shape in every case. An unknown request type skips the callback, but the message is
        // still reported as handled.
        Bundle[] bundles = null;
        String[] fragmentIds = null;
        LaunchRequest request = (LaunchRequest)msg.obj;
        if(request instanceof FragmentLaunchRequest) {
            fragmentIds = new String[]{((FragmentLaunchRequest) request).fragmentId};
            bundles = new Bundle[]{((FragmentLaunchRequest) request).bundle};
        } else if(request instanceof FragmentsLaunchRequest) {
            fragmentIds = ((FragmentsLaunchRequest)request).fragmentIds;
            bundles = ((FragmentsLaunchRequest)request).bundles;
        } else if(request instanceof ModuleRequest) {
            fragmentIds = new String[]{((ModuleRequest) request).moduleId};
            bundles = new Bundle[]{((ModuleRequest) request).bundle};
        }
        if(fragmentIds != null) {
            interceptFragments(fragmentIds, bundles);
        }
        return true;
    }

    //在主线程上收到被拦截的请求
    public abstract void interceptFragments(String[] fragmentIds, Bundle[] bundles);

    //返回true时，请求交由本类延后分发
    public abstract boolean interceptFragment(String fragmentId, Bundle bundle);
}
