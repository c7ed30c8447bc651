package unnamed;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * A monitor window's content: a graph of two values sampled every second
 * (the first in blue, the second in red), with their current values.
 */
public class MonitorPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/** Gives two values per sample. */
	public interface Model {
		public long[] sample();
	}

	private static final int POINTS = 120;

	private final Model model;
	private final String firstLabel;
	private final String secondLabel;
	private final long[][] values = new long[2][POINTS];
	private int count = 0;
	private final JLabel legend = new JLabel(" ");
	private final Graph graph = new Graph();

	/** Samples while the window is shown; stopped when it is hidden. */
	public final Timer updater;

	public MonitorPanel(Model model, String firstLabel, String secondLabel) {
		super(new BorderLayout());
		this.model = model;
		this.firstLabel = firstLabel;
		this.secondLabel = secondLabel;
		add(graph, BorderLayout.CENTER);
		add(legend, BorderLayout.SOUTH);
		updater = new Timer(1000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				sample();
			}
		});
	}

	/** Clears the graph and starts sampling. */
	public void reset() {
		count = 0;
		sample();
		updater.restart();
	}

	private void sample() {
		long[] v = model.sample();
		if (count == POINTS) {
			for (int k = 0; k < 2; k++) {
				System.arraycopy(values[k], 1, values[k], 0, POINTS - 1);
			}
			count--;
		}
		values[0][count] = v[0];
		values[1][count] = v[1];
		count++;
		legend.setText(" " + v[0] + " " + firstLabel + ",  " + v[1] + " " + secondLabel);
		graph.repaint();
	}

	private final class Graph extends JComponent {
		private static final long serialVersionUID = 1L;

		Graph() {
			setPreferredSize(new Dimension(380, 120));
		}

		protected void paintComponent(Graphics g) {
			int w = getWidth();
			int h = getHeight();
			g.setColor(Color.BLACK);
			g.fillRect(0, 0, w, h);
			g.setColor(new Color(0, 80, 0));
			for (int y = 0; y < h; y += h / 4 + 1) {
				g.drawLine(0, y, w, y);
			}
			long max = 1;
			for (int i = 0; i < count; i++) {
				max = Math.max(max, Math.max(values[0][i], values[1][i]));
			}
			((Graphics2D) g).setStroke(new BasicStroke(1.5f));
			Color[] colors = { new Color(80, 160, 255), Color.RED };
			for (int k = 0; k < 2; k++) {
				g.setColor(colors[k]);
				for (int i = 1; i < count; i++) {
					int x1 = (i - 1) * w / (POINTS - 1);
					int x2 = i * w / (POINTS - 1);
					int y1 = h - 2 - (int) (values[k][i - 1] * (h - 4) / max);
					int y2 = h - 2 - (int) (values[k][i] * (h - 4) / max);
					g.drawLine(x1, y1, x2, y2);
				}
			}
		}
	}
}
