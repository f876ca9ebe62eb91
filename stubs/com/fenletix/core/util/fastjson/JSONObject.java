/* Stand-in for the FENLETIX host's bundled fastjson JSONObject: com.alibaba.fastjson's own. */
package com.fenletix.core.util.fastjson;

import java.util.Map;

public class JSONObject extends com.alibaba.fastjson.JSONObject {
    public JSONObject() {
    }

    public JSONObject(Map<String, Object> map) {
        super(map);
    }
}
