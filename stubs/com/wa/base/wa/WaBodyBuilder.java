// Stand-in for the WA stats SDK, which no registry serves: the fluent body of one event.
package com.wa.base.wa;

import java.util.LinkedHashMap;

public final class WaBodyBuilder {

    String category;
    String action;
    final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    private WaBodyBuilder() {}

    public static WaBodyBuilder newInstance() {
        return new WaBodyBuilder();
    }

    public WaBodyBuilder setCategory(String category) {
        this.category = category;
        return this;
    }

    public WaBodyBuilder setAction(String action) {
        this.action = action;
        return this;
    }

    /** Adds a field; a repeated key replaces the value and keeps its first place. */
    public WaBodyBuilder put(String key, String value) {
        params.put(key, value);
        return this;
    }
}
