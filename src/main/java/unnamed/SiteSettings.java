package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class SiteSettings {
    public String name = null;

    public short flags;

    public Credential owner = null;

    public Map properties = new HashMap();
}
