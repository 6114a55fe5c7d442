package com.quarira.transkey;

import android.view.View;

/** Tells the user, through accessibility, what the pattern view did. */
public class PatternFeedback {
    public static void giveFeedback(View patternView, String message) {
        patternView.announceForAccessibility(message);
    }
}
