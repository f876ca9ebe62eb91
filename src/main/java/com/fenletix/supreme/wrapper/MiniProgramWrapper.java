package com.fenletix.supreme.wrapper;

import com.gs.sdk.FENLETIX;
import com.gs.sdk.plugin.api.IProcessor;
import com.gs.sdk.plugin.api.IWrapper;

import java.util.Map;

/**
 * "platform" wrapper for the host's "openMiniProgram" method: hands the call to the processor that
 * SupremeSDK registered for it.
 */
public class MiniProgramWrapper implements IWrapper {

    public static final String METHOD = "openMiniProgram";

    @Override
    public boolean isSupportMethod(String method) {
        return METHOD.equals(method);
    }

    @Override
    public void invoke(String method, Map<String, String> params) {
        IProcessor processor = FENLETIX.getInstance().getProcessorForMethod(method);
        if (processor != null) {
            processor.process(params);
        }
    }
}
