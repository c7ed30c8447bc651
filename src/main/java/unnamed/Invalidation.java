package unnamed;

import java.util.Date;
import java.util.List;

/** An invalidation batch of a distribution and its state ("InProgress", "Completed"). */
public class Invalidation {
	public String id;
	public String state;
	public Date createTime;
	public List objectKeys;

	public Invalidation(String id, String state, Date createTime, List objectKeys) {
		this.id = id;
		this.state = state;
		this.createTime = createTime;
		this.objectKeys = objectKeys;
	}
}
