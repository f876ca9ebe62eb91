/*
 * Single-method callback through which SdkManager forwards every result and account event.
 */
package com.fenletix.supremesdk.listener;

/**
 * Result of a SupremeSdk operation: a result code and its message (often JSON).
 */
public interface SupremeCallBack {
    void onResult(int code, String msg);
}
