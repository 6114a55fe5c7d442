/*
 * Starts a combined animation on a view in which it fades in from transparent over 500 ms while
 * scaling from a mirrored -1 to normal size, pivoting on its bottom-right corner.
 */
package com.selvetra.touchenappfree.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

public class ViewAnimator {
	public static void startFadeScaleAnimation(View v) {
		// true makes the fade and the scale share one interpolator.
		AnimationSet set = new AnimationSet(true);

	    Animation fadeIn = new AlphaAnimation(0, 1); // change these args to alter alpha animation
	    fadeIn.setDuration(500);
	    set.addAnimation(fadeIn);

	    // Pivot 1.0f relative to self places the pivot at the view's right and bottom edges.
	    Animation scale = new ScaleAnimation(-1, 1, -1, 1,
	            Animation.RELATIVE_TO_SELF, 1.0f,
	            Animation.RELATIVE_TO_SELF, 1.0f);
	    set.addAnimation(scale);
	    
	    Animation rotate = new RotateAnimation(0f, 350f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	    rotate.setDuration(100);
	    rotate.setRepeatCount(10000);
	    rotate.initialize(50, 0, 0, 0);

	    v.startAnimation(set);
	}
}
