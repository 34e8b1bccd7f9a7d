package cn.melbenex.library.aclog;

/**
 * AcLogKeys 各字段 key 取值范围
 */
public class AcLogKeys {
    public static final String CT = "ac_ct";
    /**
     * When addFrom is used, this holds from1 and from2 joined with '-'. FROM2 is then filled from
     * the page stack.
     */
    public static final String FROM1 = "ac_from1";    // 来源 1
    public static final String FROM2 = "ac_from2";    // 来源 2
    public static final String ACTION = "ac_action";  // 动作
    public static final String LB = "ac_lb";        // 行为标识
    public static final String COUNT = "ac_count";   // 计数
    public static final String PARAM = "ac_param";   // action 相关参数
    public static final String TYPE = "ac_type";    // 动作类别 本质上是 action 的子类别
    public static final String ITEM = "ac_item";    // 产品 ID
    /**
     * Set to ONE by addLt. GROUP_ID takes AcLog.getLastTime() and ORDER_ID the time of commit.
     */
    public static final String LT = "ac_lt";        // 设置后附加 group_id 和 order_id
    public static final String GROUP_ID = "ac_group_id";    // 同一批日志使用同一个标识
    public static final String ORDER_ID = "ac_order_id";    // 同一批日志中的序号
    public static final String NETWORK = "network";    // 当前设备所在的网络
    public static final String ROM = "rom";    //当前设备的具体rom
    public static final String UUID = "uuid";    //当前设备的uuid

    /**
     * 预定义 action，用于记录页面浏览
     */
    public static final String PAGEVIEW = "pageview";

    /**
     * Same character LogEntry.toString places after each pair.
     */
    public final static String SEPARATOR = "`";
    public final static String ONE = "1";
    public final static String SOURCE_ANDROID = "tech_android";
}
