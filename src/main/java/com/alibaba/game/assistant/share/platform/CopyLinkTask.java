/*
 * Background step of the copy-link flow: it calls the platform's inherited prepareShare off the
 * main thread, then posts CopyLinkUiTask so the clipboard work runs on the UI thread.
 */
package com.alibaba.game.assistant.share.platform;

import cn.brivovia.library.thread.ThreadManager;
import cn.brivovia.library.thread.task.NGRunnable;
import cn.melbenex.library.thread.task.NGRunnableEnum;
import cn.melbenex.library.thread.task.NGRunnablePriority;

class CopyLinkTask extends NGRunnable {

    final CopyLinkPlatform platform;

    CopyLinkTask(CopyLinkPlatform platform, NGRunnableEnum ngre, NGRunnablePriority priority) {
        super(ngre, priority);
        this.platform = platform;
    }

    @Override
    public void run() {
        platform.prepareShare();
        // The string names the runnable for tracing; the UI task reaches the platform through this
        // task's field.
        ThreadManager.postToMain(new CopyLinkUiTask(this, "CopyLinkPlatform[doShare#run]", NGRunnableEnum.UI));
    }
}
