/* Stand-in for the Douyin SDK's reply (com.bytedance.sdk.open.aweme.common.model.BaseResp): error code (0 = success) and message. */
package com.bytedance.sdk.open.aweme.common.model;

public class BaseResp {
    public int errorCode;
    public String errorMsg;

    public boolean isSuccess() {
        return errorCode == 0;
    }
}
