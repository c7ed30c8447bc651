package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import resources.bundle.StringUtil;

/** Reads a log file in the background and shows its lines in the log browser. */
public class LogLoader extends Thread {
	private final LogBrowser browser;
	private final File file;

	public LogLoader(LogBrowser browser, File file) {
		super("Log loader");
		this.browser = browser;
		this.file = file;
		setDaemon(true);
	}

	public void run() {
		final List lines = new ArrayList();
		String status;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null)
				lines.add(line);
			status = file.getAbsolutePath() + " (" + lines.size() + " " + StringUtil.tran("lines") + ")";
		} catch (IOException e) {
			status = StringUtil.tran("Error") + ": " + e.getMessage();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		final String message = status;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				browser.listModel.clear();
				browser.listModel.addItems(lines);
				browser.statusLabel.setText(message);
			}
		});
	}
}
