package unnamed;

import java.awt.Color;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Accepts blank text or a non-negative int, positive only when rejectZero is set; components other
 * than JTextField always pass.
 */
public final class IntegerInputVerifier extends InputVerifier {
    private boolean rejectZero = false;

    /**
     * @param rejectZero if zero numbers should return false.
     */
    public IntegerInputVerifier(boolean rejectZero) {
        this.rejectZero = rejectZero;
    }

    /**
     * Shared by all instances: the first field verified supplies the background that is restored
     * before every check.
     */
    private static Color defaultBackground = null; 

    @Override
    public final boolean verify(JComponent comp) {
        if ((comp instanceof JTextField)) {      
          JTextField textField = (JTextField) comp;

          if (defaultBackground == null) {
        	  defaultBackground = textField.getBackground();
          }
          String valStr = textField.getText();          
          // restore the default background color, so we can tell if it fails
          textField.setBackground(defaultBackground);

          // Blank input counts as valid, so an optional field can be left empty.
          if ((valStr.trim().equals(""))) {
          	return true;
          }
          
          try {
            int i;
            // If value is Not a Number or negative, flag it
            if (((i = Integer.parseInt(valStr)) < 0) || (rejectZero && (i == 0))) {
              return false;
            }
          } catch (NumberFormatException nfe) {
            textField.setBackground(AppContext.errorBackground);
            return false;
          }
        }
        return true;
      }

      /**
       * Focus stays in the field while its content fails verification.
       */
      @Override
      public final boolean shouldYieldFocus(JComponent comp) {
        return verify(comp);
      }
}
