package unnamed;

/**
 * Something that can be canceled and reports whether it has finished.
 */
public interface Cancelable
{
	/**
	 * Requests cancellation; isCanceled and isFinished report the two states separately.
	 */
	public void cancel();
	public boolean isCanceled();
	public boolean isFinished();
}
