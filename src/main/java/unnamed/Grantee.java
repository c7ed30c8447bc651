package unnamed;

import org.jets3t.service.acl.CanonicalGrantee;

/**
 * A grantee given by its canonical user id. An empty id stands for the account owner.
 */
public class Grantee extends CanonicalGrantee {
	public String identifier;

	public Grantee(String id) {
		super(id);
		identifier = id;
	}

	@Override
	public void setIdentifier(String id) {
		super.setIdentifier(id);
		identifier = id;
	}

	@Override
	public String getIdentifier() {
		return identifier;
	}
}
