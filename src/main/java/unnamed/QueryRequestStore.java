package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The viewers of View (F3), in order: the last one that accepts a file shows it. The text viewer
 * takes every file; the image viewer takes the images and the images beside them.
 */
final class QueryRequestStore {

	private static final QueryRequestStore instance = new QueryRequestStore();

	private final List<QueryRequest> rules = new ArrayList<QueryRequest>();

	private QueryRequestStore() {
		rules.add(new QueryRequest(new QueryRequest.Filter() {
			public boolean accept(RemoteFile file) {
				return true;
			}
		}, false));
		final List<String> suffixes = Arrays.asList(ImageIO.getReaderFileSuffixes());
		rules.add(new QueryRequest(new QueryRequest.Filter() {
			public boolean accept(RemoteFile file) {
				String extension = ExtensionMapper.getExtension(file.getFileName());
				return extension != null && suffixes.contains(extension.toLowerCase());
			}
		}, true));
	}

	static QueryRequestStore getInstance() {
		return instance;
	}

	/** The viewers, the one for the fewest files last. */
	List<QueryRequest> getRules() {
		return this.rules;
	}
}
