/*
 * Holds a value and returns its source's text, or null without a source.
 */
package unnamed;

public final class Holder {
    public Object value;
    public TextSource source;
    public final String getValue()
    {
        if (source == null) return null;
        return source.getText();
    }
}
