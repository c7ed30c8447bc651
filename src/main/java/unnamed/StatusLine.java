package unnamed;

/**
 * Holds the current status line and the lines appended after it.
 **/
public final class StatusLine implements Logger {
    /**
     * A status line for quick display.
     */
    String line = "";
    
    /**
     * Lines appended after the status line.
     */
    private String buffer = "";

    @Override
    public final void appendBuffer(final String message) {
    	// Lines are joined with '\n', and an empty or null buffer is replaced, so no leading
    	// newline appears, e.g. "a" then "b" gives "a\nb".
    	if (buffer != null && !buffer.equals(""))
    		buffer = buffer + "\n" + message;
    	else 
    		buffer = message;
    }

    @Override
    public final void saveBuffer(final String message) {
    }

    /**
     * Copies the current line and buffer into the previous ones.
     **/
    @Override
    public final void saveState(String message) {
        // The previous values stay until the next call.
        previousLine = line;
        previousBuffer = buffer;
    }

    /**
     * Starts a new status line and clears the buffer.
     * A leading "---> " is removed.
     * @param line The new status line.
     **/
    @Override
	public final void setLine(String line) {
        this.line = "";
        this.buffer = "";
        final String removeCode = "---> ";
        // line must not be null, since startsWith would throw. Only one leading prefix is removed.
        if (line.startsWith(removeCode)) line = line.substring(removeCode.length());
        this.line = line;
    }

    public String previousLine = "";
    public String previousBuffer = "";
}
