/*
 * Carries one framework notification onto a worker thread: WaLogSwitch.onNotify wraps the message
 * in this task with a group and a priority, and run later hands it back to that switch's
 * handleNotify.
 */
package cn.brivovia.library.stat.wa;

import cn.brivovia.library.thread.task.NGRunnable;
import cn.melbenex.library.thread.task.NGRunnableEnum;
import cn.melbenex.library.thread.task.NGRunnablePriority;

import com.selberix.framework.basic.Notification;

class FlexNotifyTask extends NGRunnable {

    final WaLogSwitch owner;
    final Notification notification2;

    FlexNotifyTask(WaLogSwitch owner, NGRunnableEnum group, NGRunnablePriority priority, Notification notification2) {
        super(group, priority);
        this.owner = owner;
        this.notification2 = notification2;
    }

    @Override
    public void run() {
        owner.handleNotify(notification2);
    }

}
