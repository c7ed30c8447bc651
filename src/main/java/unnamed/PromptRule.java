package unnamed;

/**
 * An answer for keyboard-interactive prompts: a prompt that contains the keyword
 * (case-insensitive) gets the response.
 */
public class PromptRule {
	public final String keyword;
	public final String response;

	public PromptRule(String keyword, String response) {
		this.keyword = keyword;
		this.response = response;
	}

	public boolean matches(String prompt) {
		return prompt != null && prompt.toUpperCase().indexOf(keyword.toUpperCase()) >= 0;
	}
}
