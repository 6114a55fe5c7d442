package com.quarira.transkey.pattern.zhanghai;

/** How the drawn pattern is shown: as entered, or as rejected. */
public enum DisplayMode {
    CORRECT,
    WRONG
}
