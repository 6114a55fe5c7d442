package com.quarira.transkey.pattern.zhanghai;

import java.util.List;

/**
 * A callback interface providing handler interface of various pattern events.
 *
 */
public interface PatternListener {

    /**
     * Called when a pattern cell was added.
     *
     * @param pattern the current pattern
     */
    void onPatternCellAdded(List<PatternCell> pattern);

    /**
     * Called when a pattern gesture was started.
     */
    void onPatternStart();

    /**
     * Called when a pattern was cleared.
     */
    void onPatternCleared();

    /**
     * Called when a pattern gesture was terminated.
     *
     * @param pattern the detected pattern
     */
    void onPatternDetected(List<PatternCell> pattern);

}
