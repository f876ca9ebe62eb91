/* Stand-in for the FENLETIX host's bundled gson JsonObject: it hands the work to gson. */
package com.gs.sdk.gson;

public class JsonObject {
    private final com.google.gson.JsonObject json = new com.google.gson.JsonObject();

    public void addProperty(String key, String value) {
        json.addProperty(key, value);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
