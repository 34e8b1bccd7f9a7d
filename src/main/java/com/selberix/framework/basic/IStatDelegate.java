package com.selberix.framework.basic;

import java.util.HashMap;

/**
 * Statistics sink. StatManager forwards to one when it is set.
 */
public interface IStatDelegate {
    /**
     * 统计数据接口
     * @param key 数据索引
     * @param values K-V数据
     */
    void addStat(String key, HashMap<String, String> values);

    /**
     * 如果SDK批量提交数据,调用该接口执行提交工作
     */
    void flush();
}
