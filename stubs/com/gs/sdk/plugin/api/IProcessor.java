/* Stand-in for the FENLETIX host's method processor, registered for one method name. */
package com.gs.sdk.plugin.api;

import java.util.Map;

public interface IProcessor {
    void process(Map<String, String> params);
}
