/*
 * Answers interactive prompts by matching each prompt's text against a fixed array of keyword
 * rules. The first matching rule's response is written into the prompt object.
 */
package unnamed;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class PromptResponder implements PromptHandler {

  private static Log log = LogFactory.getLog(PromptResponder.class);


  private PromptRule[] prompts = null;

  PromptResponder(PromptRule[] prompts) {
    this.prompts = prompts;
  }

  public void handlePrompts(String name, String instruction,
                            JsonFormatter[] prompt) {
    // A null array is logged and ignored, so no prompt is answered.
    if(prompt == null) {
      log.debug("Null prompt array supplied");
      return;
    }
    log.debug("Name='" + name + "',Instruction='" + instruction
               + "',promptcount=" + prompt.length);
    for(int x = 0; x < prompt.length; x++) {
      log.debug("prompt[" + x + "]: " + prompt[x].toString());
      respondToPrompt(prompt[x]);
    }
  }


  /**
   * Matching is a case-insensitive substring test, and the first rule in array order wins. If no
   * rule matches, the prompt's response is left as it was.
   */
  private void respondToPrompt(JsonFormatter prompt) {
    log.debug("Processing prompt=" + prompt.promptText);

    String promptReturned = prompt.promptText.toUpperCase();

    for(int i = 0; i < prompts.length; i++) {
      PromptRule rule = prompts[i];
      if(promptReturned.indexOf(rule.keyword.toUpperCase()) >= 0) {
        log.debug("Matching prompt found for '" + prompt.promptText + "'");
        prompt.response=prompts[i].response;
        return;
      }
    }

  }
}
