/*
 * Logs elapsed seconds between checkpoints through one shared instance. start() marks a reference
 * time, and each log() reports the time since that mark; for one marker identifier it also reports
 * the time since the first start().
 */
package com.quarira.transkey.util;

public class TimingLogger {
    private static String tag = "";
    private static TimingLogger instance = null;
    private long currentTime;
    private long startTime;
    private long previousTime = 0;

    public static TimingLogger getInstance() {
        if (instance == null) {
            instance = new TimingLogger();
        }
        return instance;
    }

    public void log(String identifier) {
        currentTime = System.currentTimeMillis();
        // Milliseconds are divided by 1000 to give seconds, so 1500 ms logs 1.5.
        DebugLogger.info(tag, new StringBuilder().insert(0, Dlog.decodeString("")).append(((double) (currentTime - previousTime)) / 1000).append(TransKeyHttpConnection.decodeString("")).append(identifier).toString());
        // previousTime stays 0 until start() runs, so log() advances it only after that.
        if (previousTime != 0) {
            previousTime = currentTime;
        }

        // identifier must not be null, since equals is called on it.
        if (identifier.equals(Dlog.decodeString(""))) {
            DebugLogger.info(tag, new StringBuilder().insert(0, TransKeyHttpConnection.decodeString("")).append(((double) (currentTime - startTime)) / 1000).append(Dlog.decodeString("")).toString());
        }
    }

    public void start() {
        // Only the first start() records startTime, because previousTime is nonzero afterwards.
        if (previousTime == 0) {
            DebugLogger.info(tag, TransKeyHttpConnection.decodeString(""));
            startTime = System.currentTimeMillis();
        }
        previousTime = System.currentTimeMillis();
    }
    
    private TimingLogger() {

    }
}
