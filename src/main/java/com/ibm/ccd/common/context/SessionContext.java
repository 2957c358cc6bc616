/*
 * Keeps a session's values by key in a concurrent map.
 */
package com.ibm.ccd.common.context;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

/** Named values kept for the session. */
public class SessionContext implements Serializable {

    private final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<>();

    public Object getFromSession(String key) {
        return values.get(key);
    }

    /**
     * A second save under the same key replaces the first; ConcurrentHashMap rejects a null key or
     * value with NullPointerException.
     */
    public void saveIntoSession(String key, Object value) {
        values.put(key, value);
    }
}
