/*
 * Splits one large download into a parent item plus one ranged task per part, and persists the
 * parent's part size and total length. isEligible decides whether a task qualifies, and split
 * builds the parent and one task per part. Each part task fetches one inclusive byte range into a
 * sibling file named after the target. The parent's part size and total size go out through
 * toOptionString under mdps and mdl, and applyOptions reads them back. getPartNames depends on
 * both values being set first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jets3t.service.security.EncryptionUtil;

public final class MultiDownloadItem extends TransferTask
{
    /**
     * Bytes per part, -1 until set; setPartSize keeps it a positive multiple of 1048576.
     */
    private long partSize = -1L;
    
    /**
     * Length of the whole source in bytes; split sets it from the source field, and applyOptions
     * restores it (-1 when missing or unparseable).
     */
    private long totalSize = -1L;

    boolean encrypted = false;
    
    boolean useEncryption = false;
    
    /**
     * Built once by getPartNames and then reused, so later changes to partSize or totalSize do not
     * rename the parts.
     */
    private List partNames = null;

    /**
     Builds the download result, with an encryption helper when encryption is used.
     */
    public final DownloadResult ensureExtra()
    {
        // Stays null when encryption is off or building the helper throws, so the result then
        // carries no helper.
        EncryptionUtil ec = null;
        if (useEncryption)
        {
            Site site = (Site)getSourceField().getValue();
            try
            {
                ec = new EncryptionUtil(site.getSecondaryPassword(), "PBEWithMD5AndDES", "2");
            }
            catch (Exception exc)
            {
                log.error(exc, exc);
            }
        }
        return new DownloadResult(encrypted, ec);
    }

    public MultiDownloadItem()
    {
        setType((short) 17);
    }

    /**
     * Rounds down to a multiple of 1048576 and then forces at least one such unit. For example,
     * 5,500,000 becomes 5,242,880, and 500,000 becomes 0 and then 1048576. An unparsed -1 gives -1
     * % 1048576 = -1, so size becomes 0 and then 1048576.
     */
    private void setPartSize(long size)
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
    
    public final List getPartNames()
    {
        if (partNames == null)
        {
            // The count depends on totalSize and partSize, so both must already be set; split sets
            // them before it calls this.
            int count = BaseFileSystem.countParts(totalSize, partSize);
            partNames = new ArrayList(count);
            String name = getTargetField().getName();
            // Part numbers start at 1, so a target "a.bin" yields "a.bin.cfpart1", "a.bin.cfpart2"
            // and so on, in the target's parent folder.
            for (int i = 0; i < count; i++)
            {
                partNames.add(RemoteFile.resolveChild(getTargetField().getParentFile(), name + ".cfpart" + (i + 1))); // the part files, by the target
            }
        }
        return EmailUtil.wrapList(partNames);
    }

    @Override
    public final String toOptionString()
    {
        // The comma goes in only when the superclass wrote something, giving for example
        // "mdps=5242880,mdl=12000000" on its own; applyOptions reads the same keys.
        String options = super.toOptionString();
        if (options.length() > 0)
        {
            options += ",";
        }
        options += "mdps=" + String.valueOf(partSize);
        options += ",mdl=" + String.valueOf(totalSize);
        return options;
    }

    @Override
    protected final void applyOptions(HashMap options)
    {
        // A missing key is logged and its field keeps its current value. An unparseable mdps
        // becomes -1, which setPartSize lifts to 1048576.
        super.applyOptions(options);
        if (options.containsKey("mdps"))
        {
            setPartSize(EmailUtil.parseLong((String)options.get("mdps"), -1L));
        } 
        else 
        {
            log.error("Multi-Download item failed to load the field mdps");
        }
        if (options.containsKey("mdl"))
        {
            totalSize = EmailUtil.parseLong((String)options.get("mdl"), -1L);
        } 
        else 
        {
            log.error("Multi-Download item failed to load the field mdl");
        }
    }
    
    /**
     Returns whether a task is eligible for multi-downloading.
     */
    public static boolean isEligible(TransferTask task)
    {
        // Without a source field or a Site value there is nothing to split.
        if (task.getSourceField() == null)
        {
            return false;
        }
        Site site = (Site)task.getSourceField().getValue();
        if (site == null)
        {
            return false;
        }
        // Only a fresh task qualifies: no restore info and offset zero. Multi-download must also
        // be allowed by the application and enabled globally, and the site must use the keep-alive
        // check. The source must be strictly longer than one configured part, so a file of exactly
        // one part stays single.
        if (task.getRestoreInfo() == null && task.getOffset() == 0 && AppContext.getInstance().multiDownloadAllowed && site.isUseKeepAliveCheck() && GlobalOptions.getInstance().isMultiDownloadEnabled() && 
				task.getSourceField().getLength() > GlobalOptions.getInstance().getMultiDownloadPartSize())
        {   return true;
        }
        return false;
    }
    
    public static void split(QueueTableModel3 manager, TransferTask main)
    {
        // The parent copies main's endpoints, limiters, temp file and task id, so it stands in for
        // main while the part tasks do the transfers.
        MultiDownloadItem item = new MultiDownloadItem();
        item.totalSize = main.getSourceField().getLength();
        item.setPartSize(GlobalOptions.getInstance().getMultiDownloadPartSize());
        item.setSourceField(main.getSourceField());
        item.setSourceLimiter(main.getSourceLimiter());
        item.setTargetField(main.getTargetField());
        item.setTargetLimiter(main.getTargetLimiter());
        item.setTempFile(main.getTempFile());
        item.setTaskId(main.getTaskId());

        List parts = item.getPartNames();
        List others = new ArrayList(parts.size());
        for (int i = 0; i < parts.size(); i++)
        {
            // Each part task keeps main's type and source but writes to its own part file.
            TransferTask task = WorkerThread.createTask(main.getType(), main.getSourceField(), main.getSourceLimiter(), 
							(RemoteFile)parts.get(i), main.getTargetLimiter(), (short) 3);
            // The range end is inclusive. With partSize 5,242,880 and i = 1, a full part runs from
            // 5,242,880 to 10,485,759.
            long offset1 = item.partSize * i;
            long length1 = BaseFileSystem.partLength(item.totalSize, item.partSize, i);
            task.setRestoreInfo(new RangeSpec(offset1, offset1 + length1 - 1));
            others.add(task);
        }
        // The parent becomes the group's sourceTask and is added before main is replaced.
        TaskGroup group = manager.findItem(others, null);
        group.sourceTask = item;
        manager.addItem(item, group, true);
        // With the parent at index 0, main is replaced by the parent followed by the parts in
        // order.
        others.add(0, item);       
        manager.replaceItem(main, others.toArray());
    }
}
