/* Stand-in for the Douyin SDK's share request (com.bytedance.sdk.open.aweme.share.Share.Request): media, publish page flag. */
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;

public class Share {
    public static class Request extends BaseReq {
        public MediaContent mMediaContent;
        public boolean shareToPublish;
    }
}
