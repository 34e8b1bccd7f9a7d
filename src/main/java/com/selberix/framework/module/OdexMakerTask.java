/*
 * Works through an OdexManager's pending queue, installing each entry's dex files into its class
 * loader so optimized code is written to the entry's output directory. The pace is set by the
 * device temperature. Each entry is an Object array holding the class loader, output directory,
 * dex file list and module file at indexes 0 to 3. A mof marker file in the output directory marks
 * a finished entry. When the queue is empty, the task clears the owner's isRunning flag.
 */
package com.selberix.framework.module;

import com.selberix.framework.tools.DeviceMonitor;
import com.selberix.framework.tools.FileUtils;
import com.selberix.framework.tools.LogUtils;
import com.selberix.framework.tools.dex.DexInstaller;

import java.io.File;
import java.util.List;

class OdexMakerTask implements Runnable {

    OdexMakerTask(OdexManager manager) {
        this.owner = manager;
    }

    /**
     * Shared with the manager: the task reads pendingTasks and maxTemperature and resets
     * isRunning.
     */
    final OdexManager owner;

    @Override
    public void run() {
        while (!owner.pendingTasks.isEmpty()) {
            Object[] array = owner.pendingTasks.peek();
            File moduleFile = (File) array[3];
            File odexDir = (File) array[1];
            String odexBackupPath = odexDir.getAbsolutePath() + File.separator + "mof";
            // the marker file shows the odex has already been made
            if (moduleFile.exists() && new File(odexBackupPath).exists()) {
                owner.pendingTasks.remove(array);
                continue;
            }

            int temperature = DeviceMonitor.getTemperature();
            // Example: with a limit of 40 and a reading of 42, the entry stays at the head and the
            // loop sleeps, then checks the same entry again.
            if (temperature <= owner.maxTemperature) {
                // Removed before the install, so an entry whose install throws is dropped without
                // a marker and is not retried by this task.
                owner.pendingTasks.remove(array);
                try {

                    LogUtils.debug("ModuleOdexMaker", "ModuleLoader makeOdex: " + ((List<File>) array[2]).get(0).getName());
                    DexInstaller.install((ClassLoader) array[0], odexDir, (List<File>) array[2]);

                    // The marker is written only after the install returns normally.
                    FileUtils.createFile(odexBackupPath);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                // The pause follows every install attempt and every too-hot check.
                Thread.sleep(3 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        owner.isRunning = false;
    }

}
