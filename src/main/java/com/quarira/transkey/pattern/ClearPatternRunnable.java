/*
 * Posted with a delay after a pattern finishes, it clears the manager's view only if no new
 * gesture has begun in the meantime.
 */
package com.quarira.transkey.pattern;

class ClearPatternRunnable implements Runnable {
    final TransKeyPatternManager patternManager;

    ClearPatternRunnable(TransKeyPatternManager patternmanager) {
        patternManager = patternmanager;
    }

    @Override
    public void run() {
        if (!patternManager.patternInProgress)
            patternManager.patternView.clearPattern();
    }
}
