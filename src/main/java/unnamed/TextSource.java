package unnamed;

/**
 * Something that supplies a text on demand.
 */
public interface TextSource {
	String getText();
}
