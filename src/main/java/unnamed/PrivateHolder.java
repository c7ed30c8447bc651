package unnamed;

/** An empty class without members. */
final class PrivateHolder
{
    /**
     * Holds no state, so instances differ only by identity.
     */
    PrivateHolder() {}
}
