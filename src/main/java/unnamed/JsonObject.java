package unnamed;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * A parsed JSON object, e.g. an SNS notification and the Glacier job message it carries.
 */
final class JsonObject {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	private final JsonNode node;

	JsonObject(String text) throws JsonParseException {
		JsonNode parsed;
		try {
			parsed = MAPPER.readTree(text);
		} catch (JsonParseException e) {
			throw e;
		} catch (IOException e) {
			throw new JsonParseException(null, e.getMessage(), e);
		}
		if (parsed == null || !parsed.isObject()) {
			throw new JsonParseException(null, "Not a JSON object: " + text);
		}
		this.node = parsed;
	}

	/** The value of a member as text, or null if the member is absent or null. */
	String getString(String key) {
		JsonNode value = this.node.get(key);
		if (value == null || value.isNull()) {
			return null;
		}
		return value.isValueNode() ? value.asText() : value.toString();
	}
}
