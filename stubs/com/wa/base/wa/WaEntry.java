// Stand-in for the WA stats SDK, which no registry serves: builds one text record per event and
// hands it to WaScheduler. Record: key=value pairs joined by '`', with '%', '`', '\n' and '\r' in
// values written as %25, %60, %0A and %0D, and null written as empty.
package com.wa.base.wa;

import com.wa.base.wa.core.WaScheduler;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class WaEntry {

    /** Where the configured keys go: before or after the event's own fields. */
    public enum Position { BEGIN, END }

    /** Supplies the values of the configured keys. */
    public abstract static class ParamProvider {
        public abstract void fillBaseKeys(HashMap<String, Integer> keys);
        public abstract void fillExtraKeys(HashMap<String, Integer> keys);
        public abstract String getParam(String key);
    }

    private static volatile String appKey;
    private static volatile String[] baseKeys = new String[0];
    private static volatile String[] extraKeys = new String[0];
    private static volatile Position position = Position.END;
    private static volatile ParamProvider paramProvider;

    private WaEntry() {}

    public static void setAppKey(String key) {
        appKey = key;
    }

    /** Keys read from the ParamProvider for every event; the last argument is not used. */
    public static void configureKeys(String[] base, String[] extra, Position where, String[] unused) {
        baseKeys = base == null ? new String[0] : base.clone();
        extraKeys = extra == null ? new String[0] : extra.clone();
        position = where == null ? Position.END : where;
    }

    public static void setParamProvider(ParamProvider provider) {
        paramProvider = provider;
    }

    /**
     * Queues one record: app=&lt;app key&gt;`cat=&lt;category&gt;`ev_ct=..`ev_ac=..`&lt;put pairs&gt;, with
     * the base then extra keys before (BEGIN) or after (END) it. The last argument is not used.
     */
    public static void statEvent(String category, WaBodyBuilder body, String[] unused) {
        StringBuilder event = new StringBuilder();
        append(event, "app", appKey);
        append(event, "cat", category);
        if (body != null) {
            if (body.category != null) append(event, "ev_ct", body.category);
            if (body.action != null) append(event, "ev_ac", body.action);
            for (Map.Entry<String, String> e : body.params.entrySet()) {
                append(event, e.getKey(), e.getValue());
            }
        }
        StringBuilder keys = new StringBuilder();
        ParamProvider provider = paramProvider;
        for (String[] group : new String[][]{baseKeys, extraKeys}) {
            for (String key : group) {
                append(keys, key, provider == null ? null : provider.getParam(key));
            }
        }
        StringBuilder record = position == Position.BEGIN ? keys : event;
        StringBuilder rest = position == Position.BEGIN ? event : keys;
        if (record.length() > 0 && rest.length() > 0) record.append('`');
        WaScheduler.enqueue(record.append(rest).toString());
    }

    private static void append(StringBuilder sb, String key, String value) {
        if (sb.length() > 0) sb.append('`');
        sb.append(key).append('=');
        if (value == null) return;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '%' || c == '`' || c == '\n' || c == '\r') {
                sb.append(String.format(Locale.ROOT, "%%%02X", (int) c));
            } else {
                sb.append(c);
            }
        }
    }
}
