package com.selberix.framework.basic;

/**
 * 通知回调
 */
public interface INotify {

    /**
     * 通知回调
     */
    public void onNotify(Notification notification);

}
