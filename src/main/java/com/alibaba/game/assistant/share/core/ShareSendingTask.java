/*
 * When run, sets the platform's state to SENDING by writing the field directly; the pool it runs
 * on is the one named in the constructor.
 */
package com.alibaba.game.assistant.share.core;

import cn.brivovia.library.thread.task.NGRunnable;
import cn.melbenex.library.thread.task.NGRunnableEnum;

class ShareSendingTask extends NGRunnable {

    final AbstractPlatform platform;

    ShareSendingTask(final AbstractPlatform pParent, String runnableName, NGRunnableEnum threadPoolName) {
        super(runnableName, threadPoolName);
        this.platform = pParent;
    }

    @Override
    public void run() {
        platform.state = AbstractPlatform.ShareState.SENDING;
    }
}
