package unnamed;

/**
 * Loads what the properties dialog shows for a file of a Google Storage site (as for S3, but
 * Google Storage has no requester pays).
 */
class GcsMetadataLoader extends S3MetadataLoader {
	GcsMetadataLoader(PropertiesDialog dialog, FtpFile file) {
		super(dialog, file);
	}

	@Override
	protected boolean hasRequesterPays() {
		return false;
	}
}
