package unnamed;

/**
 * The body of a Message2 (see there); messages without one return null.
 */
public interface Body {
}
