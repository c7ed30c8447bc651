package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Public, unsynchronized settings holder; properties starts as an empty map.
 */
public final class SiteSettings {
    public String name = null;

    public short flags;

    public Credential owner = null;

    public Map properties = new HashMap();

    /** Access rights for a new bucket or folder (S3), null for the default. */
    public Credential permission = null;

    /** Region of a new bucket (S3), null for the default. */
    public String location = null;
}
