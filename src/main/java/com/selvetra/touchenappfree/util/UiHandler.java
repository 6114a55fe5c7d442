/*
 * Handler subclass that adds no behavior of its own.
 */
package com.selvetra.touchenappfree.util;

import android.os.Handler;

public class UiHandler extends Handler {
}
