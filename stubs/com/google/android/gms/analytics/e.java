// Stand-in for Google Analytics' hit builders (shrunk name "e"): e.a builds a screen view hit,
// e.b an event hit with a(category) and b(action); a() builds the hit.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class e {
    public static class a {
        public Map<String, String> a() {
            Map<String, String> hit = new HashMap<String, String>();
            // Keys here are plain words, whereas Google Analytics' HitBuilders use parameter keys
            // such as &t.
            hit.put("type", "screenview");
            return hit;
        }
    }

    public static class b {
        private final Map<String, String> hit = new HashMap<String, String>();

        public b() {
            hit.put("type", "event");
        }

        public b a(String category) {
            hit.put("category", category);
            return this;
        }

        public b b(String action) {
            hit.put("action", action);
            return this;
        }

        public Map<String, String> a() {
            return hit;
        }
    }
}
