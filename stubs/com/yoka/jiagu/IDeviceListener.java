// Stand-in for the safety SDK's public listener com.yoka.jiagu.IDeviceListener (the real one ships in the
// closed jiagu library): the caller's listener for the client init.
package com.yoka.jiagu;

public interface IDeviceListener {

    /** code 0 with the device token on success; otherwise the server's error code (-1: no reply) and its message. */
    void onResult(int code, String data);
}
