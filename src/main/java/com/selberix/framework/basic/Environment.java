/*
 * Declares the services that handlers and fragments use: asynchronous, result-returning and
 * synchronous messages keyed by message id; fragment and dialog-fragment launching; notification
 * subscription with several listeners per id; the application context; and a stack of activities.
 * BaseMessageHandler forwards its sendMessage, sendMessageSync and notification calls to an
 * implementation of this interface, and ControllerRegistry passes one to each controller it loads.
 */
package com.selberix.framework.basic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import java.util.Stack;

public interface Environment {
    /**
     * 发送消息的接口
     *
     * @param messageId 需要注册messageId和module的快查表
     */
    void sendMessage(String messageId);

    /**
     * 发送消息的接口
     *
     * @param messageId 需要注册messageId和module的快查表
     * @param message   需要传递的bundle
     */
    void sendMessage(String messageId, Bundle message);

    /**
     * 发送消息的接口
     *
     * @param messageId 需要注册messageId和module的快查表
     * @param message   需要传递的bundle
     * @param listener  结果回调
     */
    void sendMessageForResult(String messageId, Bundle message, IResultListener listener);


    /**
     * Overload of startFragment that takes no bundle.
     */
    void startFragment(String messageId);
    /**
     * @param messageId 需要注册messageId和module的快查表
     * @param message   需要传递的bundle
     */
    void startFragment(String messageId, Bundle message);
    /**
     * Takes message ids and their bundles as two separate arrays.
     */
    void startFragments(String[] messageIds, Bundle[] messages);
    /**
     * Adds one int task type per entry to the two-array form.
     */
    void startFragments(String[] messageIds, Bundle[] messages, int[] fragmentTaskTypes);
    /**
     * Each NoIntercept method here has the same parameter list as the same-named method without
     * the suffix.
     */
    void startFragmentsNoIntercept(String[] messageIds, Bundle[] messages, int[] fragmentTaskTypes);
    void startFragment(String messageId, Bundle message, boolean shouldCreateNewTask, int fragmentTaskType);
    void startFragmentWithFlag(String messageId, Bundle message, boolean shouldCreateNewTask, int fragmentTaskType);
    void startFragmentWithFlagNoIntercept(String messageId, Bundle message, boolean shouldCreateNewTask, int fragmentTaskType);
    void startFragmentForResult(String message, Bundle data, IResultListener listener);
    void startFragmentForResult(String message, Bundle data, IResultListener listener, boolean shouldCreateNewTask, int fragmentTaskType);
    /**
     * Differs from the overload above by taking a boolean shouldSendMsgToCurrentTopFragment
     * instead of an int task type.
     */
    void startFragmentForResult(String message, Bundle data, IResultListener listener, boolean shouldCreateNewTask, boolean shouldSendMsgToCurrentTopFragment);
    void startFragmentForResultNoIntercept(String message, Bundle data, IResultListener listener, boolean shouldCreateNewTask, int fragmentTaskType);

    void startDialogFragment(String messageId, Bundle message);
    void startDialogFragment(String messageId, Bundle message, IResultListener listener);
    void startDialogFragmentNoIntercept(String messageId, Bundle message, IResultListener listener);

    /**
     * Takes an already created support-library Fragment rather than a message id.
     */
    void reInitFragment(Fragment fragment);
    /**
     * 同步方式接口
     */
    Bundle sendMessageSync(String messageId);

    /**
     * 同步方式接口
     */
    Bundle sendMessageSync(String messageId, Bundle message);

    /**
     * 注册通知，同一个Notification会存在多个监听者
     *
     * @param notificationId 消息ID
     * @param notify         监听方法
     */
    void registerNotification(String notificationId, INotify notify);

    /**
     * 删除通知，同一个Notification会存在多个监听者
     *
     * @param notificationId 消息ID
     * @param notify         监听方法
     */
    void unregisterNotification(String notificationId, INotify notify);

    /**
     * 发送通知
     *
     * @param notification 消息ID,  Messages
     */
    void sendNotification(Notification notification);

    /**
     * Paired with setApplicationContext below as a getter and setter.
     */
    Context getApplicationContext();

    void setApplicationContext(Context applicationContext);
    /**
     * Reports the outcome through ILoadFragmentListener, either onSucess with the fragment or
     * onFailed, instead of returning a value.
     */
    void loadFragment(String messageId, ILoadFragmentListener loadFragmentListener);

    /**
     * 获取当前activity
     */
    public Activity getCurrentActivity();

    public void removeActivity(Activity activity);

    public void finishAllActivities();

    public int getActivityStackSize();

    /**
     * Activities are grouped in Stack instances held in a SparseArray, so each stack sits under an
     * int key.
     */
    public SparseArray<Stack<Activity>> getActivityStack();

    public void pushToActivityStack(Activity activity);

    public void pushToActivityStackIfNeed(Activity activity);

    /**
     * Returns the popped Activity; the method name keeps its spelling.
     */
    public Activity popAtivityStack();
}
