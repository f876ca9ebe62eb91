/*
 * Binds ProcessorWrapper to this one method name; all dispatch is inherited.
 */
package com.fenletix.supreme.wrapper;

/**
 * "platform" wrapper for the host's "loginWrapper" method.
 */
public class LoginWrapper extends ProcessorWrapper {

    public LoginWrapper() {
        super("loginWrapper");
    }
}
