package com.selberix.framework.tools;

import java.io.File;

public class DeviceMonitor {

    /**
     * Temperature of the first thermal zone in degrees Celsius, or 0 if it cannot be read.
     */
    public static int getTemperature() {
        String value = FileUtils.readFile(new File("/sys/class/thermal/thermal_zone0/temp"));
        if (value == null) {
            return 0;
        }
        try {
            int temperature = Integer.parseInt(value.trim());
            // most kernels report millidegrees
            return temperature > 1000 ? temperature / 1000 : temperature;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
