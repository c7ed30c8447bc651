package unnamed;

/**
 * The session a Message2 belongs to (see there); null when not applicable.
 */
public interface Session {
}
