/*
 * Marks one part of a multi-part upload by its index, saved under mupi so the index survives a
 * reload.
 */
package unnamed;

import java.util.HashMap;

public final class MultiUploadPart extends TransferTask
{
    /**
     * Stays -1 until set, and applyOptions also yields -1 when mupi does not parse.
     */
    int partIndex = -1;
    
    public MultiUploadPart()
    {
        setType((short) 12);
    }

    @Override
    protected final void applyOptions(HashMap options)
    {
        super.applyOptions(options);
        if (options.containsKey("mupi"))
        {
            partIndex = EmailUtil.parseInt((String)options.get("mupi"), -1);
        }
    }

    @Override
    public final String toOptionString()
    {
        String buf = "" + super.toOptionString();
        if (buf.length() > 0)
        {
            buf += ",";
        }
        buf += "mupi=" + String.valueOf(partIndex);
        return buf;
    }
}
