package com.alibaba.game.assistant.share.core;

import cn.brivovia.library.thread.ThreadManager;
import cn.brivovia.library.thread.task.NGRunnable;
import cn.melbenex.library.thread.task.NGRunnableEnum;
import cn.melbenex.library.thread.task.NGRunnablePriority;

/**
 * Prepares the share in the background, then finishes it on the UI thread.
 */
class ShareDoTask extends NGRunnable {

    /**
     * The platform whose prepareShare runs here and whose state ShareFinishTask checks afterwards.
     */
    final AbstractPlatform platform;

    /**
     * @param threadPoolName thread pool the task runs on
     * @param priority       priority of the task
     */
    ShareDoTask(final AbstractPlatform pParent, NGRunnableEnum threadPoolName, NGRunnablePriority priority) {
        super(threadPoolName, priority);
        this.platform = pParent;
    }

    @Override
    public void run() {
        // Runs on the pool given to the constructor, not the UI thread. The finishing step is
        // posted to main only after prepareShare returns.
        platform.prepareShare();

        ThreadManager.postToMain(new ShareFinishTask(this, "AbstractPlatform[doShare#run]",
                NGRunnableEnum.UI));
    }
}
