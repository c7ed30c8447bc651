package unnamed;

/**
 * Answers the prompts of a keyboard-interactive login.
 */
public interface PromptHandler {
	void handlePrompts(String name, String instruction, JsonFormatter[] prompts);
}
