package com.selberix.framework.module;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * State shared with OdexMakerTask. Each task is {ClassLoader, odex dir, List<File> dex files,
 * module file}.
 */
class OdexManager {

    final ConcurrentLinkedQueue<Object[]> pendingTasks = new ConcurrentLinkedQueue<>();

    // degrees Celsius, compared with DeviceMonitor.getTemperature()
    int maxTemperature = 45;

    volatile boolean isRunning = false;
}
