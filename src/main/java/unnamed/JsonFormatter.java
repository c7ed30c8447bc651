package unnamed;

import java.io.IOException;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Pretty-prints JSON documents (bucket policies). An instance is also one prompt of an SSH
 * keyboard-interactive login: the server's prompt text and the response to send.
 */
public final class JsonFormatter {
	private static final ObjectMapper mapper = new ObjectMapper();

	public String promptText;
	public String response;

	public JsonFormatter(String promptText) {
		this.promptText = promptText;
	}

	/** The JSON text indented; an IOException (JsonParseException) if it is not valid JSON. */
	public static String format(String json) throws IOException {
		Object tree = mapper.readValue(json, Object.class);
		return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(tree);
	}
}
