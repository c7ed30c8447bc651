package unnamed;

import org.jets3t.service.model.cloudfront.CustomOrigin.OriginProtocolPolicy;

/** A web server origin: the protocol CloudFront uses towards it and its ports. */
public class CustomOrigin extends Origin {
	public OriginProtocolPolicy protocolPolicy;
	public int httpPort;
	public int httpsPort;

	public CustomOrigin(String id, String domainName, OriginProtocolPolicy protocolPolicy, int httpPort, int httpsPort) {
		super(id, domainName);
		this.protocolPolicy = protocolPolicy;
		this.httpPort = httpPort;
		this.httpsPort = httpsPort;
	}
}
