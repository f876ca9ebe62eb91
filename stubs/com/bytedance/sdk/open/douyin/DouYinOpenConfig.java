/* Stand-in for the Douyin SDK's basic config (com.bytedance.sdk.open.douyin.DouYinOpenConfig): the client key. */
package com.bytedance.sdk.open.douyin;

public class DouYinOpenConfig {
    public String clientKey;

    public DouYinOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
