/* Stand-in for the FENLETIX host's share plug-in interface. */
package com.gs.sdk.plugin.api;

import com.gs.sdk.params.ShareParams;

public interface IShare {
    void share(ShareParams params);

    String shareName();

    boolean isSupportMethod(String method);

    void delayInitSDK();
}
