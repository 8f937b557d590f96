package inria.paperoles.ui;

import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * Shared test fixture: writes small scores (a PDF and its description), opens the
 * PaperOles window and draws on its pages with the real mouse (java.awt.Robot).
 */
public class Fixture {

	/**
	 * Writes dir/name.pdf (A4, `pages` pages) and dir/name.txt: on every page two systems
	 * of two staffs, each staff 460 x 32 pixels, 4 measures of 4 one-note chords.
	 * The first system's staffs are at y = 120 and 210, the second's at 420 and 510,
	 * all from x = 60 to 520. With `graphPage` a page 0 (one graph staff) follows.
	 */
	public static File makeScore(File dir, String name, int pages, boolean graphPage) throws Exception {
		dir.mkdirs();
		// A4 in points, no margins, so PDF points and description pixels have the same scale.
		Document doc = new Document(new Rectangle(595, 842), 0, 0, 0, 0);
		PdfWriter writer = PdfWriter.getInstance(doc, new FileOutputStream(new File(dir, name + ".pdf")));
		doc.open();
		// The first line is the source id followed by ")".
		StringBuilder d = new StringBuilder(name + ")\n");
		for (int p = 1; p <= pages; p++) {
			if (p > 1)
				doc.newPage();
			PdfContentByte cb = writer.getDirectContent();
			d.append("(page " + p + ")\n");
			for (int sys = 0; sys < 2; sys++) {
				// Systems start 300 apart (y 120 and 420). Their staffs are 90 apart (for example
				// 120 and 210).
				int sy = 120 + sys * 300;
				d.append("(multistaff 60 " + sy + " 460 122)\n");
				for (int st = 0; st < 2; st++) {
					int y = sy + st * 90;
					for (int l = 0; l < 5; l++) {
						// PDF y counts up from the bottom, so 842 - y turns the description's
						// top-down y into PDF y.
						cb.moveTo(60, 842 - (y + l * 8));
						cb.lineTo(520, 842 - (y + l * 8));
					}
					cb.stroke();
					d.append("(staff 60 " + y + " 460 32)\n");
					for (int m = 0; m < 4; m++) {
						// Four measures of 115 fill the 460-pixel staff.
						int mx = 60 + m * 115;
						d.append("(measure " + mx + " " + y + " 115 32)\n");
						for (int c = 0; c < 4; c++) {
							// Chords sit 12, 38, 64 and 90 into the measure. cy cycles through
							// five heights 6 apart, up to y + 24, so a note of height 8 ends at
							// the staff bottom. For example, m 1, st 0, c 3 gives cy = y + 24.
							int cx = mx + 12 + c * 26, cy = y + ((c + m + st) % 5) * 6;
							// The ellipse fills the same 9 x 8 box as its chord and note lines.
							cb.ellipse(cx, 842 - (cy + 8), cx + 9, 842 - cy);
							cb.fill();
							d.append("(chord " + cx + " " + cy + " 9 8)\n(note " + cx + " " + cy + " 9 8)\n");
						}
					}
				}
			}
		}
		if (graphPage)
			d.append("(page 0)\n(multistaff 40 100 500 300)\n(graphstaff 40 100 500 300)\n(measure 40 100 500 300)\n");
		doc.close();
		write(new File(dir, name + ".txt"), d.toString());
		return new File(dir, name + ".pdf");
	}

	public static void write(File file, String text) throws IOException {
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
	}

	/** Opens the PaperOles window as GestureBrowser.main does, without importing definitions. */
	public static GestureBrowser openBrowser() {
		new File(GlobalParameters.DATA_FOLDER).mkdirs();
		return new GestureBrowser(900, 700);
	}

	/** Opens the score whose PDF is given, as File > Open File... does once the file is chosen. */
	public static void open(GestureBrowser browser, File pdf) {
		String path = pdf.getPath();
		// The description is the PDF path with its extension replaced by .txt. A path without '.'
		// throws here.
		browser.openScorePages(new File(path.substring(0, path.lastIndexOf('.')) + ".txt"), pdf);
		idle();
	}

	public static void close(GestureBrowser browser) {
		// Owned dialogs are disposed before their owner.
		for (Window w : browser.getOwnedWindows())
			w.dispose();
		browser.dispose();
	}

	public static JButton button(GestureBrowser browser, String command) {
		for (Component c : browser.toolBar.getComponents())
			if (c instanceof JButton && command.equals(((JButton) c).getActionCommand()))
				return (JButton) c;
		// Null when the toolbar has no button with that action command.
		return null;
	}

	public static void click(final JButton button) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
		idle();
	}

	/** Drags the real mouse through the points, given in the component's pixels. */
	public static void drag(Component c, int[][] points) throws Exception {
		Robot robot = new Robot();
		// Delays are set by the sleeps below instead.
		robot.setAutoDelay(0);
		Point o = c.getLocationOnScreen();
		robot.mouseMove(o.x + points[0][0], o.y + points[0][1]);
		// Give the component time to see the pointer before the press.
		Thread.sleep(80);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int[] p : points) {
			robot.mouseMove(o.x + p[0], o.y + p[1]);
			Thread.sleep(12);
			if (p == points[1])
				robot.waitForIdle(); // the page's work on the press would merge the first drags
		}
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		idle();
	}

	/** Waits until the event queue has run what is in it. */
	public static void idle() {
		try {
			// The sleep lets pending work post its events. The empty invokeAndWait then returns
			// only after everything queued before it has run.
			Thread.sleep(150);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A slightly wavy horizontal stroke of the given length from (x, y). */
	public static int[][] line(int x, int y, int length) {
		// One point every 5 pixels, so a length of 150 gives 31 points ending at x + 150. y
		// wobbles by 0, 1 or 2.
		int[][] p = new int[length / 5 + 1][];
		for (int i = 0; i < p.length; i++)
			p[i] = new int[] { x + i * 5, y + (i % 3) };
		return p;
	}

	/** A V whose top left corner is (x, y). */
	public static int[][] vee(int x, int y, int width, int height) {
		int[][] p = new int[31][];
		for (int i = 0; i <= 30; i++)
			p[i] = new int[] { x + i * width / 30, y + (i <= 15 ? i : 30 - i) * height / 15 };
		return p;
	}

	/** A closed ellipse round the centre (cx, cy). */
	public static int[][] loop(int cx, int cy, int rx, int ry) {
		int[][] p = new int[62][];
		for (int i = 0; i < p.length; i++) {
			// 62 points over 58 steps per turn, so the last points go past the start and close the
			// loop.
			double t = 2 * Math.PI * i / 58;
			p[i] = new int[] { (int) (cx + rx * Math.cos(t)), (int) (cy + ry * Math.sin(t)) };
		}
		return p;
	}

	/** What pendata/ holds before a test writes pen data; restore() puts it back. */
	public static class PenData {
		static final File HISTORY = new File("pendata/history.xml");
		final List<String> names;
		final byte[] history;

		public PenData() throws IOException {
			String[] list = new File("pendata").list();
			// names is null when pendata/ does not exist yet.
			names = list == null ? null : Arrays.asList(list);
			history = HISTORY.exists() ? Files.readAllBytes(HISTORY.toPath()) : null;
		}

		public void restore() throws IOException {
			// Only entries absent at construction are deleted. Other files are left as they are,
			// except history.xml, which is restored below.
			for (String name : new File("pendata").list())
				if (names == null || !names.contains(name))
					new File("pendata", name).delete();
			if (history != null)
				Files.write(HISTORY.toPath(), history);
			// pendata/ is removed only if it did not exist before the test.
			if (names == null)
				new File("pendata").delete();
		}
	}
}
