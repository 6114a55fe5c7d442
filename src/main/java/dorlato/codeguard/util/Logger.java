package dorlato.codeguard.util;

import com.quarira.transkey.logging.DebugLog;

/**
 * The agent's log: the keypad's DebugLog under the agent's name, with log() for the engine
 * service.
 */
public class Logger extends DebugLog {

	public static void log(String tag, String message) {
		debug(tag, message);
	}
}
