/* Stand-in for Google's Analytics library (see GoogleAnalytics). */
package com.google.android.gms.analytics;

public class Logger {
    public enum LogLevel {
        VERBOSE
    }

    LogLevel level;

    public void setLogLevel(LogLevel level) {
        this.level = level;
    }
}
