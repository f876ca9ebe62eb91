/* Stand-in for the FENLETIX host's wrapper interface: a wrapper registered by class name runs the methods it supports. */
package com.gs.sdk.plugin.api;

import java.util.Map;

public interface IWrapper {
    boolean isSupportMethod(String method);

    void invoke(String method, Map<String, String> params);
}
