/*
 * Main-thread step of the copy-link flow: it calls the platform's onPrepareShare with the
 * platform's own parameter.
 */
package com.alibaba.game.assistant.share.platform;

import cn.brivovia.library.thread.task.NGRunnable;
import cn.melbenex.library.thread.task.NGRunnableEnum;

class CopyLinkUiTask extends NGRunnable {

    final CopyLinkTask task;

    CopyLinkUiTask(CopyLinkTask task, String name, NGRunnableEnum ngre) {
        super(name, ngre);
        this.task = task;
    }

    @Override
    public void run() {
        task.platform.onPrepareShare(task.platform.parameter);
    }
}
