/*
 * Holds one global table from action name to KeyStroke. loadKeyBindings fills it with the shortcut
 * set of one of three named clients, and getKeyStroke reads it. Each load clears the table first,
 * so only the most recently loaded set is visible. Before any load, or after loading a null or
 * unknown name, every lookup returns null. Several action names may map to equal strokes, since
 * lookups go by action name.
 */
package unnamed;

import java.util.Hashtable;

import javax.swing.KeyStroke;

public final class ClientKeyBindings {
    /**
     * These are the names loadKeyBindings accepts. The equals checks are case-sensitive, so any
     * other spelling loads nothing.
     */
    public static String[] clientNames;
    /**
     * The table is keyed by action name. A Hashtable rejects null keys, so getKeyStroke(null)
     * throws NullPointerException instead of returning null.
     */
    private static Hashtable keyBindings;

    public static void loadKeyBindings(String clientName) {
        // Clearing happens before the null check, so passing null empties the table. Switching
        // client also drops actions the new set lacks; for example, properties disappears when
        // moving from CrossFTP to FlashFXP.
        keyBindings.clear();
        // Base modifier mask combined with most letter shortcuts. macOS gets a different mask, so
        // one table serves both platforms. Strokes built with 0 carry no modifier.
        int modifiers = 2;
        if (Constants.isMacOs()) {
            modifiers = 4;
        }

        if (clientName == null) {
            return;
        }

        // Character literals widen to int here, so these calls resolve to
        // KeyStroke.getKeyStroke(int keyCode, int modifiers) and the character's code is the key
        // code. Uppercase letters equal the AWT virtual key codes for letter keys.
        if (clientName.equals("CrossFTP")) {
            keyBindings.put("close_tab", KeyStroke.getKeyStroke('W', modifiers));
            keyBindings.put("refresh_folder", KeyStroke.getKeyStroke('R', modifiers));
            keyBindings.put("tab", KeyStroke.getKeyStroke('\t', 0));
            keyBindings.put("url", KeyStroke.getKeyStroke('U', modifiers));
            // url and copy_url_to_clipboard get equal strokes. queue_restore and
            // bookmark_copy_url_to_clipboard below reuse the same letter and mask, so four actions
            // share one shortcut in this set.
            keyBindings.put("copy_url_to_clipboard", KeyStroke.getKeyStroke('U', modifiers));
            keyBindings.put("new_folder", KeyStroke.getKeyStroke(118, 0));
            keyBindings.put("change_to_parent_directory", KeyStroke.getKeyStroke('\b', 0));
            keyBindings.put("enter_pressed", KeyStroke.getKeyStroke('\n', 0));
            keyBindings.put("transfer", KeyStroke.getKeyStroke(116, 0));
            // queue and queue_item_edit both map to 'E' with the base mask.
            keyBindings.put("queue", KeyStroke.getKeyStroke('E', modifiers));
            keyBindings.put("view", KeyStroke.getKeyStroke(114, 0));
            keyBindings.put("edit", KeyStroke.getKeyStroke(115, 0));
            keyBindings.put("rename", KeyStroke.getKeyStroke(113, 0));
            // delete_file differs from delete only by OR-ing bit 1 into the modifiers. The same
            // pattern separates reverse_find_next from find_next.
            keyBindings.put("delete_file", KeyStroke.getKeyStroke(127, 1));
            keyBindings.put("delete", KeyStroke.getKeyStroke(127, 0));
            keyBindings.put("properties", KeyStroke.getKeyStroke('\n', 8));
            keyBindings.put("site_manager", KeyStroke.getKeyStroke(120, 0));
            keyBindings.put("bookmark_search_site", KeyStroke.getKeyStroke('F', modifiers));
            keyBindings.put("new_local_tab", KeyStroke.getKeyStroke('T', modifiers));
            // OR-ing bit 1 into the base mask gives new_remote_tab a stroke distinct from
            // new_local_tab. queue_item_fail_reset below reuses new_local_tab's exact stroke.
            keyBindings.put("new_remote_tab", KeyStroke.getKeyStroke('T', modifiers | 1));
            // close and cancel share one stroke. So do delete, queue_item_delete and
            // bookmark_delete_node.
            keyBindings.put("close", KeyStroke.getKeyStroke(27, 0));
            keyBindings.put("cancel", KeyStroke.getKeyStroke(27, 0));
            keyBindings.put("help_contents", KeyStroke.getKeyStroke(112, 0));
            keyBindings.put("queue_item_edit", KeyStroke.getKeyStroke('E', modifiers));
            keyBindings.put("queue_item_delete", KeyStroke.getKeyStroke(127, 0));
            keyBindings.put("queue_item_move_up", KeyStroke.getKeyStroke('K', modifiers));
            keyBindings.put("queue_item_move_down", KeyStroke.getKeyStroke('J', modifiers));
            keyBindings.put("queue_item_move_top", KeyStroke.getKeyStroke('P', modifiers));
            keyBindings.put("queue_item_move_bottom", KeyStroke.getKeyStroke('N', modifiers));
            // queue_properties reuses refresh_folder's stroke.
            keyBindings.put("queue_properties", KeyStroke.getKeyStroke('R', modifiers));
            keyBindings.put("queue_item_fail_reset", KeyStroke.getKeyStroke('T', modifiers));
            // Adding bit 8 to the base mask separates the reset-all stroke from
            // queue_item_fail_reset.
            keyBindings.put("queue_item_fail_reset_all", KeyStroke.getKeyStroke('T', modifiers | 8));
            keyBindings.put("queue_item_fail_mark", KeyStroke.getKeyStroke('M', modifiers));
            keyBindings.put("queue_restore", KeyStroke.getKeyStroke('U', modifiers));
            keyBindings.put("queue_load", KeyStroke.getKeyStroke('L', modifiers));
            keyBindings.put("queue_save", KeyStroke.getKeyStroke('S', modifiers));
            // These four use numeric key codes combined with the base mask. That keeps them apart
            // from entries such as new_folder and site_manager, which use the same codes with no
            // modifier.
            keyBindings.put("queue_start", KeyStroke.getKeyStroke(120, modifiers));
            keyBindings.put("queue_pause", KeyStroke.getKeyStroke(119, modifiers));
            keyBindings.put("abort", KeyStroke.getKeyStroke(118, modifiers));
            keyBindings.put("queue_item_abort", KeyStroke.getKeyStroke(117, modifiers));
            keyBindings.put("bookmark_delete_node", KeyStroke.getKeyStroke(127, 0));
            keyBindings.put("bookmark_copy_url_to_clipboard", KeyStroke.getKeyStroke('U', modifiers));
            keyBindings.put("bookmark_rename_node", KeyStroke.getKeyStroke(113, 0));
            // bookmark_deplicate_node, bookmark_cut_node and bookmark_paste_node get the same
            // strokes as copy, cut and paste below. Only the action name tells them apart.
            keyBindings.put("bookmark_deplicate_node", KeyStroke.getKeyStroke('C', modifiers));
            keyBindings.put("bookmark_cut_node", KeyStroke.getKeyStroke('X', modifiers));
            keyBindings.put("bookmark_paste_node", KeyStroke.getKeyStroke('V', modifiers));
            keyBindings.put("cut", KeyStroke.getKeyStroke('X', modifiers));
            keyBindings.put("copy", KeyStroke.getKeyStroke('C', modifiers));
            keyBindings.put("paste", KeyStroke.getKeyStroke('V', modifiers));
            keyBindings.put("select_all", KeyStroke.getKeyStroke('A', modifiers));
            keyBindings.put("select_diff_names", KeyStroke.getKeyStroke('D', modifiers));
            keyBindings.put("find", KeyStroke.getKeyStroke('F', modifiers));
            keyBindings.put("find_next", KeyStroke.getKeyStroke(114, 0));
            keyBindings.put("reverse_find_next", KeyStroke.getKeyStroke(114, 1));
            // The entries from next_image to rotate_right are repeated unchanged in all three
            // client sets. A change to one of them must be copied into each branch to keep the
            // sets consistent.
            keyBindings.put("next_image", KeyStroke.getKeyStroke(' ', 0));
            // reload_image shares transfer's stroke, and previous_image shares
            // change_to_parent_directory's.
            keyBindings.put("reload_image", KeyStroke.getKeyStroke(116, 0));
            keyBindings.put("previous_image", KeyStroke.getKeyStroke('\b', 0));
            keyBindings.put("zoom_in", KeyStroke.getKeyStroke(521, 0));
            keyBindings.put("zoom_out", KeyStroke.getKeyStroke(45, 0));
            // The rotate entries use bare letters with no modifier. That makes them differ from
            // 'L' and 'R' entries that add the base mask, such as queue_load and refresh_folder.
            keyBindings.put("rotate_left", KeyStroke.getKeyStroke('L', 0));
            keyBindings.put("rotate_right", KeyStroke.getKeyStroke('R', 0));
        } else if (clientName.equals("FlashFXP")) {
            keyBindings.put("transfer", KeyStroke.getKeyStroke('T', modifiers));
            keyBindings.put("queue", KeyStroke.getKeyStroke('Q', modifiers));
            keyBindings.put("rename", KeyStroke.getKeyStroke(113, 0));
            keyBindings.put("delete_file", KeyStroke.getKeyStroke(127, 0));
            keyBindings.put("delete", KeyStroke.getKeyStroke(127, 0));
            keyBindings.put("refresh_folder", KeyStroke.getKeyStroke(116, 0));
            keyBindings.put("open", KeyStroke.getKeyStroke('O', modifiers));
            keyBindings.put("move", KeyStroke.getKeyStroke('M', modifiers));
            keyBindings.put("new_folder", KeyStroke.getKeyStroke(155, 0));
            keyBindings.put("save_local_path", KeyStroke.getKeyStroke('P', modifiers));
            // Bit 1 added to the base mask separates save_remote_path from save_local_path. The
            // operand order of the OR does not change the result.
            keyBindings.put("save_remote_path", KeyStroke.getKeyStroke('P', 1 | modifiers));
            keyBindings.put("queue_start", KeyStroke.getKeyStroke('Z', modifiers));
            keyBindings.put("queue_item_edit", KeyStroke.getKeyStroke('E', modifiers));
            keyBindings.put("view", KeyStroke.getKeyStroke('V', modifiers));
            keyBindings.put("edit", KeyStroke.getKeyStroke('E', modifiers));
            keyBindings.put("url", KeyStroke.getKeyStroke('U', modifiers));
            keyBindings.put("copy_url_to_clipboard", KeyStroke.getKeyStroke('U', modifiers));
            // queue_item_move_up reuses the stroke of url and copy_url_to_clipboard.
            // queue_item_move_down reuses that of select_diff_names below.
            keyBindings.put("queue_item_move_up", KeyStroke.getKeyStroke('U', modifiers));
            keyBindings.put("queue_item_move_down", KeyStroke.getKeyStroke('D', modifiers));
            keyBindings.put("queue_item_move_top", KeyStroke.getKeyStroke('O', modifiers));
            keyBindings.put("queue_item_move_bottom", KeyStroke.getKeyStroke('B', modifiers));
            keyBindings.put("queue_item_fail_reset", KeyStroke.getKeyStroke('R', modifiers));
            // As in the CrossFTP set, bit 8 added to the mask separates the reset-all stroke from
            // queue_item_fail_reset.
            keyBindings.put("queue_item_fail_reset_all", KeyStroke.getKeyStroke('R', 8 | modifiers));
            // queue_item_fail_mark shares its stroke with find.
            keyBindings.put("queue_item_fail_mark", KeyStroke.getKeyStroke('F', modifiers));
            keyBindings.put("queue_properties", KeyStroke.getKeyStroke('I', modifiers));
            keyBindings.put("queue_restore", KeyStroke.getKeyStroke(122, 0));
            keyBindings.put("queue_load", KeyStroke.getKeyStroke('L', modifiers));
            keyBindings.put("queue_save", KeyStroke.getKeyStroke('S', modifiers));
            keyBindings.put("invert_selection", KeyStroke.getKeyStroke('I', modifiers));
            keyBindings.put("site_manager", KeyStroke.getKeyStroke(115, 0));
            keyBindings.put("quick_connect", KeyStroke.getKeyStroke(119, 0));
            keyBindings.put("new_session", KeyStroke.getKeyStroke(123, 0));
            keyBindings.put("global_options", KeyStroke.getKeyStroke(117, 0));
            keyBindings.put("view_toolbar_input", KeyStroke.getKeyStroke(118, 0));
            keyBindings.put("help_contents", KeyStroke.getKeyStroke(112, 0));
            keyBindings.put("enter_pressed", KeyStroke.getKeyStroke('\n', 0));
            keyBindings.put("change_to_parent_directory", KeyStroke.getKeyStroke('\b', 0));
            keyBindings.put("queue_item_delete", KeyStroke.getKeyStroke(127, 0));
            keyBindings.put("tab", KeyStroke.getKeyStroke('\t', 0));
            keyBindings.put("cut", KeyStroke.getKeyStroke('X', modifiers));
            keyBindings.put("copy", KeyStroke.getKeyStroke('C', modifiers));
            keyBindings.put("paste", KeyStroke.getKeyStroke('V', modifiers));
            keyBindings.put("select_all", KeyStroke.getKeyStroke('A', modifiers));
            keyBindings.put("select_diff_names", KeyStroke.getKeyStroke('D', modifiers));
            keyBindings.put("find", KeyStroke.getKeyStroke('F', modifiers));
            keyBindings.put("find_next", KeyStroke.getKeyStroke(114, 0));
            keyBindings.put("reverse_find_next", KeyStroke.getKeyStroke(114, 1));
            keyBindings.put("next_image", KeyStroke.getKeyStroke(' ', 0));
            keyBindings.put("reload_image", KeyStroke.getKeyStroke(116, 0));
            keyBindings.put("previous_image", KeyStroke.getKeyStroke('\b', 0));
            keyBindings.put("zoom_in", KeyStroke.getKeyStroke(521, 0));
            keyBindings.put("zoom_out", KeyStroke.getKeyStroke(45, 0));
            keyBindings.put("rotate_left", KeyStroke.getKeyStroke('L', 0));
            keyBindings.put("rotate_right", KeyStroke.getKeyStroke('R', 0));
        } else if (clientName.equals("CuteFTP")) {
            keyBindings.put("help_contents", KeyStroke.getKeyStroke(112, 0));
            keyBindings.put("enter_pressed", KeyStroke.getKeyStroke('\n', 0));
            keyBindings.put("change_to_parent_directory", KeyStroke.getKeyStroke('\b', 0));
            keyBindings.put("queue_item_delete", KeyStroke.getKeyStroke(127, 0));
            keyBindings.put("tab", KeyStroke.getKeyStroke('\t', 0));
            keyBindings.put("transfer", KeyStroke.getKeyStroke(34, modifiers));
            // edit adds the base mask to the same key as enter_pressed. view and open share 'W'
            // with the base mask.
            keyBindings.put("edit", KeyStroke.getKeyStroke('\n', modifiers));
            keyBindings.put("view", KeyStroke.getKeyStroke('W', modifiers));
            keyBindings.put("open", KeyStroke.getKeyStroke('W', modifiers));
            // properties and queue_properties map to one stroke built with modifier bit 8 alone
            // rather than the platform mask, so it is the same on macOS.
            keyBindings.put("properties", KeyStroke.getKeyStroke('\n', 8));
            keyBindings.put("queue_properties", KeyStroke.getKeyStroke('\n', 8));
            keyBindings.put("queue_item_move_up", KeyStroke.getKeyStroke('U', 1 | modifiers));
            keyBindings.put("queue_item_move_down", KeyStroke.getKeyStroke('D', 1 | modifiers));
            keyBindings.put("queue_item_move_top", KeyStroke.getKeyStroke('T', 1 | modifiers));
            keyBindings.put("queue_item_move_bottom", KeyStroke.getKeyStroke('B', 1 | modifiers));
            // Here new_folder is a letter with the base mask, unlike the numeric codes used by the
            // other two sets.
            keyBindings.put("new_folder", KeyStroke.getKeyStroke('M', modifiers));
            keyBindings.put("rename", KeyStroke.getKeyStroke(113, 0));
            keyBindings.put("delete_file", KeyStroke.getKeyStroke(127, 0));
            keyBindings.put("delete", KeyStroke.getKeyStroke(127, 0));
            keyBindings.put("refresh_folder", KeyStroke.getKeyStroke(116, 0));
            keyBindings.put("abort", KeyStroke.getKeyStroke(27, 0));
            keyBindings.put("cut", KeyStroke.getKeyStroke('X', modifiers));
            keyBindings.put("copy", KeyStroke.getKeyStroke('C', modifiers));
            keyBindings.put("paste", KeyStroke.getKeyStroke('V', modifiers));
            keyBindings.put("select_all", KeyStroke.getKeyStroke('A', modifiers));
            keyBindings.put("select_diff_names", KeyStroke.getKeyStroke('D', modifiers));
            keyBindings.put("find", KeyStroke.getKeyStroke('F', modifiers));
            keyBindings.put("find_next", KeyStroke.getKeyStroke(114, 0));
            keyBindings.put("reverse_find_next", KeyStroke.getKeyStroke(114, 1));
            keyBindings.put("next_image", KeyStroke.getKeyStroke(' ', 0));
            keyBindings.put("reload_image", KeyStroke.getKeyStroke(116, 0));
            keyBindings.put("previous_image", KeyStroke.getKeyStroke('\b', 0));
            keyBindings.put("zoom_in", KeyStroke.getKeyStroke(521, 0));
            keyBindings.put("zoom_out", KeyStroke.getKeyStroke(45, 0));
            keyBindings.put("rotate_left", KeyStroke.getKeyStroke('L', 0));
            keyBindings.put("rotate_right", KeyStroke.getKeyStroke('R', 0));
        }

    }

    /**
     * Returns null for any action absent from the currently loaded set, so callers must handle a
     * missing binding.
     */
    public static KeyStroke getKeyStroke(String action) {
        return (KeyStroke) keyBindings.get(action);
    }

    static {
        // The table starts empty, and nothing is bound until loadKeyBindings runs.
        clientNames = new String[]{"CrossFTP", "FlashFXP", "CuteFTP"};
        keyBindings = new Hashtable();
    }
}
