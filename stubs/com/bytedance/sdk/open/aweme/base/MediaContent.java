/* Stand-in for the Douyin SDK's media holder (com.bytedance.sdk.open.aweme.base.MediaContent): one image or video object. */
package com.bytedance.sdk.open.aweme.base;

public class MediaContent {
    /** What a MediaContent can hold: ImageObject or VideoObject. */
    public interface MediaObject {
    }

    public MediaObject mMediaObject;
}
