/*
 * Immutable pair of business id and type, exposed through IStatData so H5ReportHandler can log a
 * report as an exception.
 */
package cn.dallevan.ftimpl.h5.handler;

import cn.dallevan.base.log.IStatData;

final class ExceptionStatData implements IStatData {
    final int bizId;
    final int bizType;

    ExceptionStatData(int bizId, int bizType) {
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
