package unnamed;

import java.io.InputStream;

/**
 * Output of a job (the SDK's GetJobOutputResult): the data, and the tree hash of it when the whole archive (or a tree-hash aligned range) is sent.
 */
final class GetJobOutputResult {
	InputStream body;
	String checksum;
	String contentRange;
}
