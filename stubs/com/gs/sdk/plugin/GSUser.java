/* Stand-in for the FENLETIX host's user plug-in: it keeps the channel's name and version. */
package com.gs.sdk.plugin;

public class GSUser {
    private static final GSUser INSTANCE = new GSUser();
    private String channelName;
    private String channelVersion;

    public static GSUser getInstance() {
        return INSTANCE;
    }

    public void setChannelName(String channelName) { this.channelName = channelName; }
    public String getChannelName() { return channelName; }
    public void setChannelVersion(String channelVersion) { this.channelVersion = channelVersion; }
    public String getChannelVersion() { return channelVersion; }
}
