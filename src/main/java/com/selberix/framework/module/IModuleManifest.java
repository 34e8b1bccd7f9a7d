package com.selberix.framework.module;

import com.selberix.framework.basic.ControllerData;

/**
 * Declaration of one module: what Framework.init registers.
 */
public interface IModuleManifest {

    String getId();

    /**
     * 1 = host module (code already in the app), 2 = dynamic module apk; as IModuleEntry.getModuleType.
     */
    int getType();

    String getVersion();

    /**
     * Decimal CRC of the module apk's central directory (dynamic modules).
     */
    String getSignature();

    /**
     * Class name of the module's ModuleApplication, or null.
     */
    String getApplication();

    ControllerData[] getControllers();

    /**
     * Class names of the module's fragments.
     */
    String[] getFragments();
}
