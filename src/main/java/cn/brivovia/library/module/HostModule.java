package cn.brivovia.library.module;

/**
 * The host module the app registers last.
 */
public abstract class HostModule extends BaseModule {

    private static HostModule instance;

    public static void setInstance(HostModule module) {
        instance = module;
    }
}
