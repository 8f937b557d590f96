/*
 * Runs Transformer.main on an old-format description written into Transformer.PATH and compares
 * the converted NAME2 text line for line. It then parses that output with ScoreDescriptionParser
 * and reduces it to a one-line summary of pages, staffs, measures and notes. A second test checks
 * that a file not starting with a well-formed score line is refused with an IOException. Each
 * instance uses a name made unique by nanoTime, and cleanUp removes both files and the directory
 * if the test created it.
 */
package inria.paperoles.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import inria.paperoles.scoremodel.MultiplePageSkeleton;
import inria.paperoles.scoremodel.Note;
import inria.paperoles.scoremodel.PolyStaff;
import inria.paperoles.scoremodel.ScoreSkeleton;
import inria.paperoles.scoremodel.Segment;
import inria.paperoles.scoremodel.VoiceLine;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

/** `Transformer NAME` converts descr/NAME (old format) into descr/NAME2, which the parser reads. */
public class TransformerTest {

	/**
	 * JUnit makes a new instance per test, so dirExisted is read before write can create the
	 * directory.
	 */
	File dir = new File(Transformer.PATH);
	boolean dirExisted = dir.exists();
	String name = "conv" + System.nanoTime();

	@After
	public void cleanUp() {
		new File(dir, name).delete();
		new File(dir, name + "2").delete();
		if (!dirExisted)
			dir.delete();
	}

	@Test
	public void convertsOldDescriptionForTheParser() throws Exception {
		// The old format puts notes straight under measures; the note at 72 120 appears twice.
		write("(score " + name + ")\n(page 1)\n(multistaff 60 120 460 122)\n(staff 60 120 460 32)\n"
				+ "(measure 60 120 115 32)\n(note 72 120 9 8)\n(note 72 120 9 8)\n(note 72 132 9 8)\n"
				+ "(measure 175 120 115 32)\n(staff 60 210 460 32)\n(measure 60 210 115 32)\n(note 98 216 9 8)\n"
				+ "(page 2)\n(multistaff 60 120 460 122)\n(staff 60 120 460 32)\n(measure 60 120 115 32)\n(note 72 126 9 8)\n");
		Transformer.main(new String[] { name });
		File out = new File(dir, name + "2");
		// Each note becomes a group, chord and note line with the same box, the duplicate is
		// dropped, and the empty measure at 175 is kept.
		assertEquals("(score " + name + ")\n(page 1)\n(multistaff 60 120 460 122)\n(staff 60 120 460 32)\n"
				+ "(measure 60 120 115 32)\n" + note(72, 120) + note(72, 132)
				+ "(measure 175 120 115 32)\n(staff 60 210 460 32)\n(measure 60 210 115 32)\n" + note(98, 216)
				+ "(page 2)\n(multistaff 60 120 460 122)\n(staff 60 120 460 32)\n(measure 60 120 115 32)\n" + note(72, 126),
				new String(Files.readAllBytes(out.toPath()), "UTF-8"));

		MultiplePageSkeleton score = new ScoreDescriptionParser(out).build(0, 0);
		StringBuilder s = new StringBuilder();
		for (ScoreSkeleton page : score) {
			s.append("page");
			for (PolyStaff system : page.getPolyStaffs())
				for (VoiceLine staff : system.getVoiceLines()) {
					// at rounds bounds that include half an outline back up, so the staff's y
					// reads as 120.
					s.append(" | staff " + at(staff.getY()) + ":");
					for (Segment measure : staff.getSegments()) {
						s.append(" m" + at(measure.getX()) + "[");
						for (Note n : measure.getNotes())
							s.append(" " + at(n.getX()) + "," + at(n.getY()));
						s.append(" ]");
					}
				}
			s.append(" / ");
		}
		assertEquals("page | staff 120: m60[ 72,120 72,132 ] m175[ ] | staff 210: m60[ 98,216 ] / "
				+ "page | staff 120: m60[ 72,126 ] / ", s.toString());
	}

	@Test
	public void refusesDescriptionWithoutScoreLine() throws Exception {
		// One file has no score line and one has a score line with no name; each needs its own
		// message.
		for (String first : new String[] { "(page 1)", "(score)" }) {
			write(first + "\n(page 1)\n");
			try {
				Transformer.main(new String[] { name });
				fail("converted a description starting with " + first);
			} catch (IOException e) {
				assertTrue(e.getMessage(), e.getMessage().contains(first.equals("(score)") ? "number of arguments" : "'score'"));
			}
		}
	}

	private void write(String text) throws IOException {
		dir.mkdirs();
		FileWriter w = new FileWriter(new File(dir, name));
		w.write(text);
		w.close();
	}

	// a part's bounds include half its outline
	private static int at(double coordinate) {
		return (int) Math.ceil(coordinate);
	}

	/**
	 * note(72, 120) gives group, chord and note lines, each with the box 72 120 9 8.
	 */
	private static String note(int x, int y) {
		String box = x + " " + y + " 9 8)\n";
		return "(group " + box + "(chord " + box + "(note " + box;
	}
}
