package cn.dallevan.base.log.channel;

import cn.dallevan.base.log.IStatData;

/**
 * Technical events of the channel side (login and pay round trips), area 9.
 */
public enum ChannelBizStat implements IStatData {
    LOCAL_LOGIN_TECH(9001, 9),
    REMOTE_LOGIN_TECH(9002, 9),
    REMOTE_PAY_TECH(9003, 9);

    private final int bizId;
    private final int bizType;

    ChannelBizStat(int bizId, int bizType) {
        this.bizId = bizId;
        this.bizType = bizType;
    }

    @Override
    public int getBizId() {
        return bizId;
    }

    @Override
    public int getBizType() {
        return bizType;
    }
}
