/* Stand-in for the FENLETIX host's share parameters; the constructor takes the share type. */
package com.gs.sdk.params;

public class ShareParams {
    private String shareType;
    private String callType;
    private String title;
    private String description;
    private String contentUrl;
    private String linkThumb;
    private String imagePath;
    private String videoPath;
    private String extension;

    public ShareParams(String shareType) { this.shareType = shareType; }

    public String getShareType() { return shareType; }
    public void setShareType(String shareType) { this.shareType = shareType; }
    public String getCallType() { return callType; }
    public void setCallType(String callType) { this.callType = callType; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getContentUrl() { return contentUrl; }
    public void setContentUrl(String contentUrl) { this.contentUrl = contentUrl; }
    public String getLinkThumb() { return linkThumb; }
    public void setLinkThumb(String linkThumb) { this.linkThumb = linkThumb; }
    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public String getVideoPath() { return videoPath; }
    public void setVideoPath(String videoPath) { this.videoPath = videoPath; }
    public String getExtension() { return extension; }
    public void setExtension(String extension) { this.extension = extension; }
}
