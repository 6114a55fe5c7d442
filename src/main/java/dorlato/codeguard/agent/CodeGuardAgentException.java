/*
 * Checked exception with a message, thrown by AgentManager.updateParameter when no engine service
 * is bound or setProperty fails.
 */
package dorlato.codeguard.agent;

public class CodeGuardAgentException extends Exception {
	private static final long serialVersionUID = -3370493458313804467L;

	public CodeGuardAgentException(String message) {
		super(message);
	}
}
