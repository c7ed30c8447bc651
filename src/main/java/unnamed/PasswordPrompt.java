/*
 * A prompt rule whose keyword is "Password:" and which answers with the given response.
 */
package unnamed;

public final class PasswordPrompt
  extends PromptRule
{
  public PasswordPrompt(String response)
  {
    super("Password:", response);
  }
}
