package unnamed;

import java.io.IOException;
import java.util.Map;

/**
 * Object-storage extension of a client session (S3, Glacier): bucket or vault
 * details, object metadata, bucket names and server access logging. Also known
 * as FileClient. Operations a store does not offer fail or return null.
 */
public interface FileSystem {
	/** Details of the bucket of a path. */
	default FileEntry getBucketDetails(String path) throws IOException, CloudFrontException {
		return getVault(path);
	}

	/** Details of the vault of a path. */
	default FileEntry getVault(String path) throws IOException, CloudFrontException {
		return null;
	}

	/** Metadata of the object at a path. */
	ObjectMetadata getFileInfo(String path) throws IOException, CloudFrontException;

	/** Replaces the metadata of the object at a path; returns the resulting headers. */
	default Map updateMetadata(String path, ObjectMetadata metadata) throws IOException, CloudFrontException {
		throw new CloudFrontException("Updating metadata is not supported");
	}

	/** Names of all buckets (vaults). */
	default String[] listBucketNames(boolean refresh) throws IOException, CloudFrontException {
		return null;
	}

	default Callback getLoggingStatus(String bucketName) throws IOException, CloudFrontException {
		return null;
	}

	default void setLoggingStatus(String bucketName, Callback status, boolean findLocation)
			throws IOException, CloudFrontException {
		throw new CloudFrontException("Server access logging is not supported");
	}
}
