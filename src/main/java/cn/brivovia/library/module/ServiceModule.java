package cn.brivovia.library.module;

/**
 * The process services of the host app: its context and which process this is.
 */
public abstract class ServiceModule extends BaseModule {

    private static ServiceModule instance;

    public static void setInstance(ServiceModule module) {
        instance = module;
    }

    public static ServiceModule getInstance() {
        return instance;
    }

    public abstract boolean isForegroundProcess();
}
