package com.quarira.transkey.pattern.zhanghai;

import android.animation.ValueAnimator;

public class CellAnimationState {

    int row;
    int column;
    float startX;
    float startY;
    /**
     * The scale of the cell.
     */
    float scale = 1.0f;

    /**
     * The starting radius of the circle.
     */
    public float startRadius = Float.MIN_VALUE;

    /**
     * The ending radius of the circle.
     */
    public float endRadius = Float.MIN_VALUE;

    public ValueAnimator animator;

}
