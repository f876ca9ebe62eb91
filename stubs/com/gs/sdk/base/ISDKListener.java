/* Stand-in for the FENLETIX host's result listener. */
package com.gs.sdk.base;

public interface ISDKListener {
    void onSuccess(int code, String method, Object data);

    void onFaile(int code, String method, String msg);
}
