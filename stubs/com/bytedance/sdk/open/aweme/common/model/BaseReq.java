/* Stand-in for the Douyin SDK's request base (com.bytedance.sdk.open.aweme.common.model.BaseReq): the activity that gets the reply. */
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseReq {
    /** Class name of the caller's activity that Douyin's reply is sent to. */
    public String callerLocalEntry;
}
