package unnamed;

/** An entry that notifies its tracker when it is entered and exited.
 */
final class ScopedEntry
extends BaseEntry
{
    /** The tracker notified on entry and exit.
     */
    private final Tracker owner;

    /** Creates an instance of {@code ScopedEntry}.
     */
    ScopedEntry( final Tracker tracker ) {
        owner = tracker;
    }

//+ BaseEntry Methods -------------------------------------------------------------------

    /** {@inheritDoc}
     */
    public final void enter() {
        // The scope is entered before the base entry and exited after it, so it brackets the base
        // work.
        Tracker.enterScope( owner );
        super.enter();
    }

    /** {@inheritDoc}
     */
    public final void exit() {
        super.exit();
        Tracker.exitScope( owner );
    }
}
