package cn.dallevan.ftimpl.message.modules.reddot;

/**
 * 某个红点节点的展示数据
 */
public class RedDotInfo {

    /** 没有红点 */
    public static final RedDotInfo EMPTY = new RedDotInfo();

    /** 红点数额, 大于0时展示 */
    public int count;

    /** 0: 提示红点(查看即消费), 其它: 计数红点(可显示数字) */
    public int mode;

    /** 红点来源类型 */
    public int type;

    public RedDotInfo() {
    }

    public RedDotInfo(int count, int mode) {
        this.count = count;
        this.mode = mode;
    }
}
