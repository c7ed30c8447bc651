/*
 * Menu action gated on AppContext's proVersion flag. Without the flag, the label starts with
 * StringUtil.PRO_PREFIX and isEnabled returns false. When fired, it calls the static
 * MainFrame.verifyCrcChecksums.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class VerifyCrcChecksumsAction extends BaseAction
{
    private MainFrame frame;
    
    protected VerifyCrcChecksumsAction(MainFrame mainframe)
    {
        super((new StringBuilder()).append(!AppContext.getInstance().proVersion ? StringUtil.PRO_PREFIX : "").append(StringUtil.tran("Verify CRC Checksums")).append("...").toString(), null, null, null, "verify_crc_checksums");
        frame = mainframe;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        MainFrame.verifyCrcChecksums();
    }

    /**
     * Enablement follows the current flag on every call, while the label keeps the prefix chosen
     * at construction.
     */
    public final boolean isEnabled()
    {
        return AppContext.getInstance().proVersion;
    }
}
