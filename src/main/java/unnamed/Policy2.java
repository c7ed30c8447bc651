/*
 * Contract for a policy document made of sections, which can be listed, appended to, and
 * serialized to a byte stream.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.List;

public interface Policy2 extends Serializable
{
	static boolean ready = init();
	static boolean init() {
		String[] elementNames = new String[] { "policy" };

		return true;
	}

	public List getSections();
	public void addSection(Policy3 a_section);

	public void writeTo(OutputStream stream) throws IOException;
}
