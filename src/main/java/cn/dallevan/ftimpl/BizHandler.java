/*
 * Base class for one asynchronous SDK step. Each subclass runs its work in `execute` and reports
 * the outcome through the listener, which the adapter supplies as callbacks.
 */
package cn.dallevan.ftimpl;

import android.app.Activity;

import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.param.SDKParams;

public abstract class BizHandler {
    protected IEventPublisher eventPublisher;
    public Listener listener;
    
    public BizHandler(IEventPublisher eventPublisher, Listener listener){
        this.eventPublisher = eventPublisher;
        this.listener = listener;
        
        // The fields are assigned before the check. A null publisher or listener therefore still
        // fails construction with `IllegalArgumentException`, so no half-built handler is
        // returned.
        if(this.eventPublisher == null || this.listener == null)
            throw new IllegalArgumentException("IEventPublisher & Listener cannot be null.");
    }
    
    protected abstract void execute(Activity activity,SDKParams params);
    
    
    public static interface Listener{
        public void onSuccess(SDKParams params);
        public void onFailed(SDKParams params);
    }

}
