package com.quarira.transkey.pattern.zhanghai;

/** A cell as the accessibility helper presents it. */
class VirtualView {
    final PatternExploreHelper helper;
    final CharSequence description;

    VirtualView(PatternExploreHelper helper, CharSequence description) {
        this.helper = helper;
        this.description = description;
    }
}
