/*
 * Stand-in for the sign-in and billing SDK's config (com.fenletix.supremesdk.SupremeSdkConfig, not in
 * this repository): a plain value built by its Builder. The account server's address is the first of
 * the hosts.
 */
package com.fenletix.supremesdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SupremeSdkConfig {
    private String shanYanAppId;
    private String qqAppId;
    private String wechatAppId;
    private String appId;
    private String channelId;
    private Map<String, String> privacyMap = new LinkedHashMap<>();
    private boolean release;
    private List<String> hosts = new ArrayList<>();

    public String getAppId() { return appId; }
    public String getWechatAppId() { return wechatAppId; }
    public Map<String, String> getPrivacyMap() { return privacyMap; }
    public List<String> getHosts() { return hosts; }

    @Override
    public String toString() {
        return "SupremeSdkConfig{appId=" + appId + ", channelId=" + channelId + ", release=" + release
                + ", qq=" + qqAppId + ", wechat=" + wechatAppId + ", shanyan=" + shanYanAppId + ", hosts=" + hosts + "}";
    }

    public static class Builder {
        private final SupremeSdkConfig config = new SupremeSdkConfig();

        public Builder setShanYanAppId(String id) { config.shanYanAppId = id; return this; }
        public Builder setQQAppId(String id) { config.qqAppId = id; return this; }
        public Builder setWechatAppId(String id) { config.wechatAppId = id; return this; }
        public Builder setAppId(String id) { config.appId = id; return this; }
        public Builder setChannelId(String id) { config.channelId = id; return this; }
        public Builder setPrivacyMap(Map<String, String> map) { config.privacyMap = map; return this; }
        public Builder setRelease(boolean release) { config.release = release; return this; }
        public Builder setHosts(List<String> hosts) { config.hosts = hosts; return this; }

        public SupremeSdkConfig build() {
            return config;
        }
    }
}
