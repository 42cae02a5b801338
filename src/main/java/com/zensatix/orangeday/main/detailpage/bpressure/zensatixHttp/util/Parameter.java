package com.zensatix.orangeday.main.detailpage.bpressure.zensatixHttp.util;

import org.json.JSONObject;

import java.util.LinkedHashMap;

/** Ordered request parameters (or headers) for HttpRequest; add() chains. */
public class Parameter extends LinkedHashMap<String, Object> {

    public Parameter add(String key, Object value) {
        put(key, value);
        return this;
    }

    /**
     * Used in HttpRequest's duplicate-request key and its debug log.
     */
    public String toParameterJson() {
        return new JSONObject(this).toString();
    }
}
