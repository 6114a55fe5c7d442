/*
 * Hands out one shared NativeCodeChecker held in a static field, and forwards check calls to that
 * shared instance.
 */
package dorlato.codeguard.engine;

import android.content.Context;

import dorlato.codeguard.engine.nativecheck.NativeCodeChecker;

public class CodeChecker
{
	private final static String TAG = "CodeChecker";
	private static NativeCodeChecker checker;
	
	public static CodeChecker getInstance(Context context)
	{
		if (checker == null)
			checker = new NativeCodeChecker(context);
		return checker;
	}
	
	public String check(String challenge)
	{
		// The call goes through the static field, so getInstance must have run first or this call
		// fails with a null reference.
		return this.checker.check(challenge);
	}
}
