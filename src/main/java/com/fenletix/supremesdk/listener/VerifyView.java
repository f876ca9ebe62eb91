/*
 * Implemented by SupremeVerifyDialog, whose beginTimer locks the send button during a countdown.
 */
package com.fenletix.supremesdk.listener;

/**
 * View of the second check: it starts the resend timer once a code has gone out.
 */
public interface VerifyView {
    void beginTimer();
}
