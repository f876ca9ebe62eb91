/*
 * Stand-in for the FENLETIX host's pack reader: the pack params come from the properties file
 * fenletix_sdk_params.properties that the app ships in its assets.
 */
package com.fenletix.core.util.pack;

import com.fenletix.core.util.GSUtils;
import com.fenletix.core.util.dev.SDKParams;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class PackUtils {
    public static final String PARAMS_FILE = "fenletix_sdk_params.properties";
    private static final PackUtils INSTANCE = new PackUtils();
    private SDKParams sdkParams;

    public static PackUtils getInstance() {
        return INSTANCE;
    }

    public synchronized SDKParams getSDKParams() {
        if (sdkParams == null) {
            sdkParams = new SDKParams();
            Properties properties = new Properties();
            try (InputStream in = GSUtils.getInstance().getApplication().getAssets().open(PARAMS_FILE)) {
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("pack params missing: " + PARAMS_FILE, e);
            }
            for (String key : properties.stringPropertyNames()) {
                sdkParams.put(key, properties.getProperty(key));
            }
        }
        return sdkParams;
    }
}
