/*
 * Action that calls copyPassword on the owning bookmark tree panel when fired; its label is a
 * fixed untranslated string, with no icon, description or mnemonic.
 */
package unnamed;

import java.awt.event.ActionEvent;

public final class CopyPasswordAction extends BaseAction {

    private BookmarkTreePanel owner;

    protected CopyPasswordAction(BookmarkTreePanel owner) {
        super("Copy Password Encrypted", null, null, null, "bookmark_copy_password_encrypted_to_clipboard");
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
          owner.copyPassword();
    }
}
