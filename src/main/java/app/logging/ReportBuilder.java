/*
 * Collects a report's log type, module, version, API and errors text, and build() turns them into
 * a Report that holds UTF-8 JSON bytes.
 */
package app.logging;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/** One error-log report: where it comes from and its errors, a JSON array kept as text. */
public final class ReportBuilder {

    public final String logType;
    public final String module;
    public final String version;
    public final String api;
    /**
     * An empty JSON array until setErrorsJson replaces it.
     */
    public String errorsJson = "[]";

    public ReportBuilder(String logType, String module, String version, String api) {
        this.logType = logType;
        this.module = module;
        this.version = version;
        this.api = api;
    }

    public ReportBuilder setErrorsJson(String errorsJson) {
        this.errorsJson = errorsJson;
        return this;
    }

    public Report build() {
        // A LinkedHashMap keeps the fields in this order when they are copied into the JSONObject.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("log_type", logType);
        map.put("module", module);
        map.put("version", version);
        map.put("api", api);
        // The errors go in as a string, so the JSON holds them quoted, as "errors":"[...]", rather
        // than as a nested array.
        map.put("errors", errorsJson);
        return new Report(new JSONObject(map).toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The built report (UTF-8 JSON). */
    public static final class Report {

        private final byte[] bytes;

        Report(byte[] bytes) {
            this.bytes = bytes;
        }

        public byte[] toByteArray() {
            // Returns a copy each time, so a caller that changes the array cannot alter the
            // report.
            return bytes.clone();
        }
    }
}
