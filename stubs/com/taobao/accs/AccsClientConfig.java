// Stand-in for the Taobao ACCS push SDK (outside code): the client configuration.
package com.taobao.accs;

public class AccsClientConfig {

    final String appKey;
    final int configEnv;
    final String tag;

    AccsClientConfig(Builder builder) {
        appKey = builder.appKey;
        configEnv = builder.configEnv;
        tag = builder.tag;
    }

    public static class Builder {
        private String appKey;
        private int configEnv;
        private String tag;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setConfigEnv(int configEnv) {
            this.configEnv = configEnv;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public AccsClientConfig build() throws AccsException {
            if (appKey == null || appKey.length() == 0) {
                throw new AccsException("appkey null");
            }
            return new AccsClientConfig(this);
        }
    }
}
