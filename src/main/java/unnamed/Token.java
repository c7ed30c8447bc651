/*
 * An immutable token record holding a code, its text and its position. Its kind is derived from
 * the code's bits above the low eight.
 */
package unnamed;

public final class Token extends TokenBase {
  private int code;
  private String text;
  private int line;
  private int start;
  private int end;
  private int length;

  public Token(int code, String text, int line, int start, int end, int length) {
    this.code = code;
    // Keeps its own copy of the text, and a null text throws NullPointerException.
    this.text = new String(text);
    this.line = line;
    this.start = start;
    this.end = end;
    this.length = length;
  }

  @Override
  public int getLength() {
    return this.length;
  }

  @Override
  public int getStart() {
    return this.start;
  }

  @Override
  public int getEnd() {
    return this.end;
  }

  @Override
  public String getKind() {
    // Only the bits above the low eight decide the kind: for example 0x20E >> 8 is 2, giving
    // "text", and a high part of 14 gives "whitespace".
    boolean textMatch = (code >> 8 == 2);
    if(textMatch) {
      return "text";
    }
    if(code >> 8 == 14)
      return "whitespace";
    return "unknown";
  }

  @Override
  public String toString() {
    return "Token #" + Integer.toHexString(code) + ": " + getKind() + " Line "
             + line + " from " + start + " to " + end + " : " + text;
  }
}
