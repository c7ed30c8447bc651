package resources.bundle;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the user interface. A text is looked up by its key in the bundle
 * resources/bundle/strings (the same bundle the dialogs load with
 * ResourceBundle.getBundle); a key that the bundle lacks is its own text.
 */
public final class StringUtil {
	/** Put before the labels of functions that need the Pro version. */
	public static final String PRO_PREFIX = "[Pro] ";
	/** Put before the labels of functions that need the Enterprise version. */
	public static final String ENTERPRISE_PREFIX = "[Enterprise] ";

	private static final String BUNDLE_NAME = "resources/bundle/strings";

	private static Locale locale = Locale.getDefault();
	private static ResourceBundle bundle;
	private static boolean loaded;

	private StringUtil() {
	}

	/**
	 * Sets the language of the texts; the bundle is loaded again on next use.
	 */
	public static synchronized void setDefaultLocate(Locale newLocale) {
		locale = newLocale == null ? Locale.getDefault() : newLocale;
		bundle = null;
		loaded = false;
	}

	private static synchronized ResourceBundle getBundle() {
		if (!loaded) {
			loaded = true;
			try {
				bundle = ResourceBundle.getBundle(BUNDLE_NAME, locale);
			} catch (MissingResourceException e) {
				bundle = null;
			}
		}
		return bundle;
	}

	/**
	 * Returns the text for the key, or the key itself if there is none.
	 */
	public static String tran(String key) {
		if (key == null) {
			return null;
		}
		ResourceBundle b = getBundle();
		if (b != null && b.containsKey(key)) {
			return b.getString(key);
		}
		return key;
	}

	/**
	 * Returns the text for the key with its {0}, {1} ... replaced by the arguments.
	 */
	public static String format(String key, Object[] args) {
		String pattern = tran(key);
		if (pattern == null || args == null || args.length == 0) {
			return pattern;
		}
		return new MessageFormat(pattern, locale).format(args);
	}
}
