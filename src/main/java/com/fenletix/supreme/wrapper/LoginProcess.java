/*
 * Ignores the params and starts a login through the SupremeSDK singleton; ProcessorWrapper fetches
 * this processor from the host by method name.
 */
package com.fenletix.supreme.wrapper;

import com.fenletix.supreme.SupremeSDK;
import com.gs.sdk.plugin.api.IProcessor;

import java.util.Map;

/**
 * Processor of the host's "loginWrapper" method: logs in through SupremeSDK.
 */
public class LoginProcess implements IProcessor {

    @Override
    public void process(Map<String, String> params) {
        SupremeSDK.getInstance().login();
    }
}
