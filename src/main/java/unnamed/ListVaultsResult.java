package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the vault list (the SDK's ListVaultsResult); marker is null on the last page.
 */
final class ListVaultsResult {
	final List<InventoryItem> vaults = new ArrayList<InventoryItem>();
	String marker;

	List<InventoryItem> getVaults() {
		return this.vaults;
	}
}
