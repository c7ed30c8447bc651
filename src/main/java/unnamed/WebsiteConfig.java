package unnamed;

import org.jets3t.service.model.S3WebsiteConfig;

/**
 * Static website hosting settings of a bucket: index document suffix and error document key.
 */
public class WebsiteConfig extends S3WebsiteConfig {
	public final String indexDocument;
	public final String errorDocument;

	public WebsiteConfig(String indexDocument, String errorDocument) {
		super(indexDocument, errorDocument);
		this.indexDocument = indexDocument;
		this.errorDocument = errorDocument;
	}

	/** Converts jets3t's website configuration (null stays null). */
	static WebsiteConfig from(org.jets3t.service.model.WebsiteConfig config) {
		return config == null ? null : new WebsiteConfig(config.getIndexDocumentSuffix(), config.getErrorDocumentKey());
	}
}
