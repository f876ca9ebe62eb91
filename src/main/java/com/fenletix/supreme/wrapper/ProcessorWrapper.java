/*
 * Base class for wrappers that each answer exactly one method name. isSupportMethod compares
 * against that name with equals, and invoke asks the host singleton for the processor registered
 * under the called method and passes the params on unchanged.
 */
package com.fenletix.supreme.wrapper;

import com.gs.sdk.FENLETIX;
import com.gs.sdk.plugin.api.IProcessor;
import com.gs.sdk.plugin.api.IWrapper;

import java.util.Map;

/**
 * A wrapper for one host method: hands the call to the processor that SupremeSDK registered for it.
 */
abstract class ProcessorWrapper implements IWrapper {

    private final String method;

    ProcessorWrapper(String method) {
        this.method = method;
    }

    @Override
    public boolean isSupportMethod(String method) {
        return this.method.equals(method);
    }

    @Override
    public void invoke(String method, Map<String, String> params) {
        IProcessor processor = FENLETIX.getInstance().getProcessorForMethod(method);
        // With no processor registered for the method, the call is dropped without any log or
        // error.
        if (processor != null) {
            processor.process(params);
        }
    }
}
