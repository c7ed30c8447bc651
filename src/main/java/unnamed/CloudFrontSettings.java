package unnamed;

import java.util.Properties;

import org.jets3t.service.Jets3tProperties;

/** jets3t settings for the CloudFront service of a site. */
public class CloudFrontSettings extends Jets3tProperties {
	/** Takes the site's CloudFront properties (a java.util.Properties; anything else is ignored). */
	public void setProperties(Object properties) {
		if (properties instanceof Properties)
			loadAndReplaceProperties((Properties) properties, "site");
	}
}
