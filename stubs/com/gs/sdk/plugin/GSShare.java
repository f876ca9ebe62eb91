/* Stand-in for the FENLETIX host's share entry: it hands each share to the share plug-ins it holds. */
package com.gs.sdk.plugin;

import com.gs.sdk.params.ShareParams;
import com.gs.sdk.plugin.api.IShare;

import java.util.ArrayList;
import java.util.List;

public class GSShare {
    private static final GSShare INSTANCE = new GSShare();
    private final List<IShare> plugins = new ArrayList<>();

    public static GSShare getInstance() {
        return INSTANCE;
    }

    /** The host creates the pack's share plug-ins and keeps them here. */
    public void addPlugin(IShare plugin) {
        plugins.add(plugin);
    }

    public void share(ShareParams params) {
        for (IShare plugin : plugins) {
            plugin.share(params);
        }
    }
}
