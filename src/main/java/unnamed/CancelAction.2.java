package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final
class CancelAction extends BaseAction
{


    private GlobalOptionsDialog owner;


    protected CancelAction(GlobalOptionsDialog owner)
    {
        super(StringUtil.tran("cancel"), null, null, null, "cancel");
        this.owner = owner;

    }


    @Override
    public void actionPerformed(ActionEvent event)
    {
        owner.closeDialog();
    }
}
