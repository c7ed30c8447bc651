/*
 * Grows a char array as strings are appended and builds a String from only the first length
 * characters.
 */
package unnamed;

public final class TextBuffer {
    public char[] chars;
    public int length;

    public TextBuffer() {
        chars = new char[128];
    }

    /**
     * Always starts with 256 chars, whatever the count.
     */
    public TextBuffer(int count) {
        chars = new char[256];
    }

    public final void ensureCapacity(int minCapacity) {
        if (minCapacity > 0 && chars.length < minCapacity) {
            // Growth is double the old size plus 2, so 128 becomes 258. If that is still too
            // small, the exact minimum is used, so a need of 600 from 128 gives 600.
            int newCapacity = (chars.length << 1) + 2;
            if (newCapacity < minCapacity) {
                newCapacity = minCapacity;
            }
            char[] newChars = new char[newCapacity];
            // Only the used part is copied. Characters past length are not kept.
            System.arraycopy(chars, 0, newChars, 0, length);
            chars = newChars;
        }
    }

    public final TextBuffer append(String str) {
        if (str == null) {
            // A null string is appended as the four characters "null".
            str = "null";
        }
        int endPos = str.length();
        int newLength = length + endPos;
        ensureCapacity(newLength);
        str.getChars(0, endPos, chars, length);
        length = newLength;
        return this;
    }

    @Override
    public final String toString() {
        return new String(chars, 0, length);
    }
}
