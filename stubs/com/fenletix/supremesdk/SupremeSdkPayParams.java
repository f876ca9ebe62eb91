/*
 * Stand-in for the sign-in and billing SDK's pay parameters (com.fenletix.supremesdk.SupremeSdkPayParams,
 * not in this repository): a plain value built by its Builder; the price is in yuan ("19.99"), payType
 * defaults to "0" (the cashier lets the user choose). toJson gives the order as the SDK reports it.
 */
package com.fenletix.supremesdk;

import org.json.JSONException;
import org.json.JSONObject;

public class SupremeSdkPayParams {
    private String payType = "0";
    private String orderId;
    private String price;
    private String roleName;
    private String productName;
    private String extension;
    private String notifyUrl;

    public String toJson() {
        try {
            return new JSONObject().put("orderId", orderId).put("price", price).put("payType", payType)
                    .put("productName", productName).put("roleName", roleName).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    public static class Builder {
        private final SupremeSdkPayParams params = new SupremeSdkPayParams();

        public Builder setPayType(String payType) { params.payType = payType; return this; }
        public Builder setOrderId(String orderId) { params.orderId = orderId; return this; }
        public Builder setPrice(String price) { params.price = price; return this; }
        public Builder setRoleName(String roleName) { params.roleName = roleName; return this; }
        public Builder setProductName(String productName) { params.productName = productName; return this; }
        public Builder setExtension(String extension) { params.extension = extension; return this; }
        public Builder setNotifyUrl(String notifyUrl) { params.notifyUrl = notifyUrl; return this; }

        public SupremeSdkPayParams build() {
            return params;
        }
    }
}
