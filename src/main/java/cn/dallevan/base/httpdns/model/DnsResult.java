package cn.dallevan.base.httpdns.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the HTTPDNS server; each entry of its "res" array is a DnsRecord.
 */
public class DnsResult {

    public class DnsRecord {
        private String host;
        private String ttl;
        private List<String> ips;

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        /**
         * In seconds, as the server sent it.
         */
        public String getTtl() {
            return ttl;
        }

        public void setTtl(String ttl) {
            this.ttl = ttl;
        }

        public List<String> getIps() {
            return ips;
        }

        public void setIps(List<String> ips) {
            this.ips = ips;
        }

        public DnsRecord copy() {
            DnsRecord record = new DnsRecord();
            record.host = host;
            record.ttl = ttl;
            record.ips = ips != null ? new ArrayList<String>(ips) : null;
            return record;
        }

        @Override
        public String toString() {
            return "{host:" + host + ", ttl:" + ttl + ", ips:" + ips + "}";
        }
    }
}
