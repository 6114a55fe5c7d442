/*
 * A plain android.os.Handler subclass that adds no members of its own.
 */
package com.selvetra.touchenappfree.util;

import android.os.Handler;

public class MessageHandler extends Handler
{
}
