/*
 * Parent of a multi-part upload: it tracks part size, total length, upload id, a saved state and a
 * cache of base64 checksums, one for each 1048576-byte chunk of the local file.
 * computePartChecksums reads one part through TreeHashInputStream and fills the cache slots for
 * that part's chunks, or returns cached values when all are present. computeTreeHash combines the
 * cached chunk hashes, computing any missing part first, and falls back to hashing the whole file
 * when the cache is empty. toOptionString and applyOptions persist every field, with the checksums
 * joined by semicolons.
 */
package unnamed;

import com.amazonaws.services.glacier.internal.TreeHashInputStream;
import com.amazonaws.util.BinaryUtils;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

public final class MultiUploadRoot extends TransferTask
{
    /**
     * Saved as mus and restored from it, 0 when missing or unparseable.
     */
    short state2 = 0;

    long partSize = -1L;

	long totalLength = -1L;

    String uploadId = null;

    /**
     * Holds one slot per 1048576-byte chunk of the whole file, not one per part; a null or empty
     * slot means that chunk's checksum is not yet known.
     */
    private String[] checksums = null;

    public MultiUploadRoot()
    {
        setType((short) 13);
    }
    
    public final void setPartSize(long size)
    {
        // Sanitize the part size.
        if (size % 1048576L != 0)
        {
            size -= size % 1048576L;
        }
        if (size <= 0)
        {
            size = 1048576L;
        }
        partSize = size;
    }
    
    private int getPartCount()
    {
        // Uses the fixed 1048576 chunk size rather than partSize, so the count matches the
        // checksum slots.
        return BaseFileSystem.countParts(totalLength, 1048576L);
    }
    
    private void initChecksums()
    {
        // Replaces any existing array, discarding cached checksums.
        checksums = new String[getPartCount()];
    }

    public final String computeTreeHash()
    {
        try
        {
            if (checksums != null && checksums.length != 0)
            {
                List items = new LinkedList();
                // Chunk i maps to part i*1048576/partSize; with partSize 4,194,304 (four chunks),
                // chunk 5 lies in part 1.
                int partCount = getPartCount();
                for (int i = 0; i < partCount; i++)
                {
                    int partChunkIndex = (int)((long) i * 1048576L / partSize); // the part holding chunk i
                    String partHash = checksums[i];
                    if (partHash == null)
                    {
                        // Computing the part fills this chunk's slot as a side effect, so the slot
                        // is read again afterward.
                        List partHashes = getPartChecksums(partChunkIndex, false, null);
                        if (partHashes == null)
                        {
                            return null;
                        }
                        partHash = checksums[i];
                    }
                    if (partHash == null)
                    {
                        return null;
                    }
                    items.add(BinaryUtils.fromBase64(partHash));
                }
                // Chunk hashes are passed in chunk order.
                return QueueResource.treeHashOf(items);
            }
            // Without cached checksums, the whole local file is hashed directly.
            return QueueResource.fileTreeHash(getSourceFile().getLocalFile());
        }
        catch (Exception exc)
        { // Ignore.
        }
        // Any exception above also ends here, so callers see null just as for a missing hash.
        return null;
    }

    public final List getPartChecksums(int partIndex, boolean force, ProgressWindow progress) throws IOException, NoSuchAlgorithmException
    {
        return computePartChecksums(partIndex, partSize, force, progress);
    }
    
    public final List computePartChecksums(int partIndex, long pSize, boolean forceCompute, ProgressWindow progress) throws IOException, NoSuchAlgorithmException
    {
        PartInputStream pis = null;
        try
        {
            // The cached checksums are only valid while the local file keeps the recorded length.
            if (totalLength != getSourceFile().getLength())
            {
                throw new IOException("File length unmatch.");
            }
            if (totalLength == 0)
            {
                return new ArrayList();
            }
            long offset = partIndex * pSize;
            long length = -1;
            // Every part but the last is full. With totalLength 10,000,000 and pSize 4,194,304,
            // the last part's length is 10,000,000 % 4,194,304 = 1,611,392, and an exact multiple
            // gives a full part.
            if (partIndex < BaseFileSystem.countParts(totalLength, pSize) - 1)
            {
                length = pSize;
            } 
            else
            {
                length = totalLength % pSize;
                if (length == 0)
                {
                    length = pSize;
                }
            }
            if (checksums == null || checksums.length == 0)
            {
                initChecksums();
            }

            // Chunks per part. Chunk i of part p is slot i + p*amount, so with four chunks per
            // part, chunk 1 of part 2 is slot 9.
            int amount = (int)(pSize / 1048576L);
            List result = new ArrayList(amount);
            // The cached list is returned only if every slot inside this part's chunks and the
            // array is filled; one empty slot forces a full reread.
            if (!forceCompute)
            {
                // If the checksums exist, use them directly.
                boolean ready = true;
                for (int i = 0; i < amount; i++)
                {
                    if (i >= BaseFileSystem.countParts(length, 1048576L) || i + (partIndex * amount) >= checksums.length)
                    {
                        break;
                    }
                    if (checksums[i + (partIndex * amount)] == null || checksums[i + (partIndex * amount)].equals(""))
                    {
                        ready = false;
                        break;
                    }
                    result.add(BinaryUtils.fromBase64(checksums[i + (partIndex * amount)]));
                }
                if (ready)
                {
                    return result;
                }
            }

            // Reads exactly the part's bytes, and TreeHashInputStream computes each chunk's
            // checksum as the data passes; the bytes themselves are discarded, and the loop only
            // reports progress.
            pis = new PartInputStream(getSourceFile().getLocalFile(), offset, length);
            TreeHashInputStream stream = new TreeHashInputStream(pis);
            byte[] data = new byte[1024];
            while (stream.read(data, 0, data.length) != -1)
            {
                if (progress != null)
                {
                    progress.update(getSourceFile());
                }
            }
            stream.close();
            
            result = stream.getChecksums();
            // Each chunk's checksum is stored as base64, within the checksums returned, the chunks
            // of this part and the array's size.
            for (int i = 0; i < amount; i++)
            {
                if (i >= result.size())
                    // Hash only when there is data.
                {
                    break; 
                }
                if (i >= BaseFileSystem.countParts(length, 1048576L))
                    // Don't store checksums beyond the valid scope.
                {
                    break;
                }
                if (i + (partIndex * amount) >= checksums.length)
                    // Beyond the scope.
                {
                    break;
                }
                checksums[i + (partIndex * amount)] = BinaryUtils.toBase64((byte[])result.get(i));
            }
            // Clearing pis keeps the finally block from closing it again; it closes pis only when
            // an exception skipped the normal close.
            pis = null;
            return result;
        }
        finally
        {
            if (pis != null)
            {
                try
                {
                    pis.close();
                }
                catch (Exception exc)
                {
                    // Ignore this exception.
                }
            }
        }
    }

    @Override
    protected final void applyOptions(HashMap options)
    {
        super.applyOptions(options);
        
        if (options.containsKey("mus"))
        {
            state2 = EmailUtil.parseShort((String)options.get("mus"), (short)0);
        } 
        else 
        {
            log.error("Multi-Upload parent item failed to load field mus");
        }
        
        if (options.containsKey("mups"))
        {
            setPartSize(EmailUtil.parseLong((String)options.get("mups"), -1L));
        } 
        else
        {
            log.error("Multi-Upload parent item failed to load field mups");
        }
        
        // mul must be read before muc, because getPartCount uses totalLength to size the array and
        // bound the tokens.
        if (options.containsKey("mul"))
        {
            totalLength = EmailUtil.parseLong((String)options.get("mul"), -1L);
        } 
        else 
        {
            log.error("Multi-Upload parent item failed to load field mul");
        }

        if (options.containsKey("mui"))
        {
            uploadId = (String)options.get("mui");
        } 

        if (options.containsKey("muc"))
        {
            String buf = (String)options.get("muc");
            if (buf != null)
            {
                // The -1 limit keeps trailing empty tokens so positions stay aligned with chunks;
                // "A;;C" leaves slot 1 null.
                String[] t = buf.split(";", -1);
                int tokenCount = getPartCount();
                for (int i = 0; i < tokenCount && i < t.length; i++)
                {
                    String str = t[i];
                    if (str.length() > 0)
                    {
                        setCheckSum(i, str);
                    }
                }
            }
        }
    }
    
    /**
     * Creates the array on first use; index must be below getPartCount.
     */
    private void setCheckSum(int index, String checksum)
    {
        if (checksums == null || checksums.length == 0)
        {
            initChecksums();
        }
        checksums[index] = checksum;
    }

    @Override
    public final String toOptionString()
    {
        String buf = super.toOptionString();
        if (buf.length() > 0)
        {
            buf += ",";
        }
        buf += "mups=" + String.valueOf(partSize);
        buf += ",mul=" + String.valueOf(totalLength);
        buf += ",mus=" + String.valueOf(state2);
        if (uploadId != null)
        {
            buf += ",mui=" + uploadId;
        }
        if (checksums != null && checksums.length > 0)
        {
            // The capacity is only an estimate from the first checksum's length.
            StringBuilder builder = new StringBuilder(checksums.length * (checksums[0] == null ? 0 : checksums[0].length()) + 2);
            for (int i = 0; i < checksums.length; i++)
            {
                // A null slot is written as empty text between semicolons, so slots A, null, C
                // become "A;;C", and applyOptions restores each slot to the same position.
                if (checksums[i] != null)
                {
                    builder.append(checksums[i]);
                }
                if (i < checksums.length - 1)
                {
                    builder.append(";");
                }
            }
            buf += ",muc=" + builder.toString();
        }
        return buf;
    }
}
