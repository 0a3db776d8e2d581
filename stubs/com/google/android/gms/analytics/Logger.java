// Stand-in for Google Analytics v4 (play-services-analytics): its classes live in play-services-analytics-impl,
// which no registry serves. The logger's level, which the stand-in keeps and nothing reads.
package com.google.android.gms.analytics;

public interface Logger {
    final class LogLevel {
        public static final int VERBOSE = 0;
        public static final int INFO = 1;
        public static final int WARNING = 2;
        public static final int ERROR = 3;

        private LogLevel() {
        }
    }

    void setLogLevel(int level);

    int getLogLevel();
}
