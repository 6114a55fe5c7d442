/*
 * Holds a shared empty pattern list, which is immutable and rejects any add.
 */
package com.quarira.transkey.pattern.zhanghai;

import java.util.Collections;
import java.util.List;

public class PatternConfig {
    public static final List<PatternCell> emptyPattern = Collections.emptyList();
}
