package cn.dallevan.base.biz;

/**
 * Codes the FT adapter publishes to the channel delegate about the outcome of its business steps.
 * They are results, not actions, so the adapter's own receiver leaves them alone.
 */
public class BizCodes {

    private BizCodes() {
    }

    public static final int INIT_SUCCESS = 10001;
    public static final int INIT_FAILED = 10002;
    public static final int NO_LOGIN_TOKEN = 10006;
    public static final int EXIT_CONFIRMED = 10201;
    public static final int EXIT_CANCELED = 10202;
    public static final int LOGIN_SUCCESS = 10401;
    public static final int LOGIN_FAILED = 10402;
}
