/* Stand-in for the Douyin SDK's image media (com.bytedance.sdk.open.aweme.base.ImageObject): the images' uris or paths. */
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class ImageObject implements MediaContent.MediaObject {
    public ArrayList<String> mImagePaths;
}
