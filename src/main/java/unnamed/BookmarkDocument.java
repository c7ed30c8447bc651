package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * A parsed site list file (<code>&lt;bookmarks&gt;</code>): its top categories and the
 * master-password marks. {@link Bookmarks} is the one implementation.
 */
public interface BookmarkDocument {
	/** @return the top categories (CategoryContainer) */
	List getCategories();

	String getEnc();

	String getShadow();

	void write(Writer stream) throws IOException;
}
