/*
 * Plain mutable bean for one verify row. SupremeVerifyDialog shows content as the row text, looks
 * up iconRes as a drawable name and shows no icon when it is not found, and passes type to the
 * presenter's getCodeV2. intType is kept as a string.
 */
package com.fenletix.supremesdk.model;

/**
 * One row of the verify dialog: the text shown, the send type ("maskEmail" / "maskPhone"), the
 * icon's drawable name and the numeric type.
 */
public class VerifyModel {

    private String content;
    private String type;
    private String iconRes;
    private String intType;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIconRes() {
        return iconRes;
    }

    public void setIconRes(String iconRes) {
        this.iconRes = iconRes;
    }

    public String getIntType() {
        return intType;
    }

    public void setIntType(String intType) {
        this.intType = intType;
    }
}
