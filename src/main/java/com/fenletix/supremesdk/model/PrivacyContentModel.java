/*
 * Plain mutable bean with two string properties, both null until set; login presenters build it in
 * createPrivacyDialogAccountContentModel.
 */
package com.fenletix.supremesdk.model;

/**
 * Content of the privacy dialog that a login page shows: the page it opens from and the text
 * before the agreements.
 */
public class PrivacyContentModel {

    private String fromPage;
    private String preContent;

    public String getFromPage() {
        return fromPage;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public String getPreContent() {
        return preContent;
    }

    public void setPreContent(String preContent) {
        this.preContent = preContent;
    }
}
