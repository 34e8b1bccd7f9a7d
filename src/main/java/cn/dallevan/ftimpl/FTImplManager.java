package cn.dallevan.ftimpl;

/**
 * Holds the one SDK implementation that every FTGameSdk call goes to.
 */
public class FTImplManager {

    private static final IGameSdk INSTANCE = new FTGameSdkImpl();

    private FTImplManager() {
    }

    public static IGameSdk getInstance() {
        return INSTANCE;
    }
}
