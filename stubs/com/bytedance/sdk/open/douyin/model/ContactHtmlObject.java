/* Stand-in for the Douyin SDK's link card (com.bytedance.sdk.open.douyin.model.ContactHtmlObject) shared to friends. */
package com.bytedance.sdk.open.douyin.model;

public class ContactHtmlObject {
    private String html;
    private String title;
    private String discription;
    private String thumbUrl;

    public String getHtml() { return html; }
    public void setHtml(String html) { this.html = html; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDiscription() { return discription; }
    public void setDiscription(String discription) { this.discription = discription; }
    public String getThumbUrl() { return thumbUrl; }
    public void setThumbUrl(String thumbUrl) { this.thumbUrl = thumbUrl; }
}
