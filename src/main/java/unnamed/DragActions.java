package unnamed;

import java.awt.dnd.DnDConstants;

/**
 * Empty or unrelated flags give "None". Otherwise names are space-separated, e.g. COPY|MOVE gives
 * "Copy Move ".
 */
final class DragActions {
    /**
     * Convert the drop actions flags to a meaningful description.
     */
    public static String describeDropActions(int dropActions) {
        String str = "";

        //Check no flag is set before creating the string
        if ((dropActions & (DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE |
                DnDConstants.ACTION_LINK)) == 0) {
            return "None";
        }

        if ((dropActions & DnDConstants.ACTION_COPY) != 0)
            str += "Copy ";

        if ((dropActions & DnDConstants.ACTION_MOVE) != 0)
            str += "Move ";

        if ((dropActions & DnDConstants.ACTION_LINK) != 0)
            str += "Link";

        return str;
    }

    private static boolean verbose = false;

    public static void debugLog(String msg) {
    }
}
