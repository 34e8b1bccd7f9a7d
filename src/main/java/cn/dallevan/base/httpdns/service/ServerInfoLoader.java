package cn.dallevan.base.httpdns.service;

/**
 * Supplies the report-server info (network type -> protocol -> servers) when the pool is empty.
 */
public interface ServerInfoLoader {
    Object load();
}
