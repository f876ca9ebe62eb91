/* Stand-in for the Douyin SDK's share-to-friends request (com.bytedance.sdk.open.douyin.ShareToContact.Request): media or a link. */
package com.bytedance.sdk.open.douyin;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.douyin.model.ContactHtmlObject;

public class ShareToContact {
    public static class Request extends BaseReq {
        public MediaContent mMediaContent;
        public ContactHtmlObject htmlObject;
    }
}
