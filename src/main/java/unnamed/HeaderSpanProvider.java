package unnamed;

/**
 * Marks a table model whose header rows may span several columns.
 */
public interface HeaderSpanProvider {
}
