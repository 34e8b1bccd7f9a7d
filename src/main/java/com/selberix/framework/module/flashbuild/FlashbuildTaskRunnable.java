/*
 * Runnable that builds a FlashbuildInstaller for one module id and runs the whole flashbuild on
 * whatever thread executes it.
 */
package com.selberix.framework.module.flashbuild;

import android.content.Context;

class FlashbuildTaskRunnable implements Runnable {
    final FlashbuildReceiver receiver;
    final Context context;
    final  String moduleId;

    FlashbuildTaskRunnable(FlashbuildReceiver receiver, Context context,String moduleId)
    {
        this.receiver = receiver;
        this.context =context;
        this.moduleId = moduleId;
    }

    @Override
    public void run() {
        // Any unchecked exception that escapes runFlashbuild also escapes run.
        FlashbuildInstaller installer =
                new FlashbuildInstaller(context,moduleId);
        // TODO 这里要不要处理异常捕获?

        installer.runFlashbuild();
    }
}
