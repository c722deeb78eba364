/*
 * Key-value store for cached responses; each Entry carries the body, validators and two
 * epoch-millisecond deadlines.
 */
package com.dralatec.engine.volley;

import java.util.Collections;
import java.util.Map;

public interface Cache {

    public Entry get(String key);

    public void put(String key, Entry entry);

    public void initialize();

    public void invalidate(String key, boolean fullExpire);

    public void remove(String key);

    public void clear();

    public class Entry {

        public byte[] data;

        public String etag;

        public long serverDate;

        public long lastModified;

        public long ttl;

        public long softTtl;

        public Map<String, String> responseHeaders = Collections.emptyMap();

        public boolean isExpired() {
            return this.ttl < System.currentTimeMillis();
        }

        /**
         * True once softTtl is past; with softTtl 1000, ttl 2000 and a clock of 1500, this is true
         * while isExpired is still false.
         */
        public boolean refreshNeeded() {
            return this.softTtl < System.currentTimeMillis();
        }

    }

}
