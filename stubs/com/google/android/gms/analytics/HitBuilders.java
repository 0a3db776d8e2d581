// Stand-in for Google Analytics v4 (play-services-analytics): its classes live in play-services-analytics-impl,
// which no registry serves. Builds the parameters of a hit.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class AppViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("&t", "screenview");
            return hit;
        }
    }

    public static class TimingBuilder {
        private long value;

        public TimingBuilder setValue(long value) {
            this.value = value;
            return this;
        }

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("&t", "timing");
            hit.put("&utt", String.valueOf(value));
            return hit;
        }
    }
}
