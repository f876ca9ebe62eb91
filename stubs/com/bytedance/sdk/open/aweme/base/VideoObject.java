/* Stand-in for the Douyin SDK's video media (com.bytedance.sdk.open.aweme.base.VideoObject): the videos' uris or paths. */
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class VideoObject implements MediaContent.MediaObject {
    public ArrayList<String> mVideoPaths;
}
