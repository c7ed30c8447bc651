package resources.images;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Icons from this package and the program's web addresses.
 */
public final class ImageLoader {
	/** The program's web site; pages are appended to it (e.g. "kb/entry/48/"). */
	public static final String HOME_PAGE = "http://www.vendor.example/";

	private static final int ICON_SIZE = 16;
	private static final Map<String, ImageIcon> icons = new HashMap<String, ImageIcon>();

	private ImageLoader() {
	}

	/**
	 * Returns the icon of the image file with this name in resources/images, or a
	 * transparent 16x16 icon when there is no such file.
	 */
	public static synchronized ImageIcon installIcon(String name) {
		ImageIcon icon = icons.get(name);
		if (icon == null) {
			URL url = name == null ? null : ImageLoader.class.getResource(name);
			if (url != null) {
				icon = new ImageIcon(url);
			} else {
				icon = new ImageIcon(new BufferedImage(ICON_SIZE, ICON_SIZE, BufferedImage.TYPE_INT_ARGB));
			}
			icons.put(name, icon);
		}
		return icon;
	}
}
