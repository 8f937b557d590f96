/*
 * Checks ScoreDescriptionParser by writing description text to files under target and building a
 * MultiplePageSkeleton with an x, y offset. PAGE describes one page: a multistaff holding two
 * staffs, each with two measures, and chords, notes and a group line. Each test builds from PAGE,
 * or from a copy with its page number or one line changed, and checks the parsed result. The
 * checks cover nesting by line order, measures shared between the staffs of a system, offsets, the
 * graph page 0, interaction boxes, the source id and how malformed lines are handled.
 */
package inria.paperoles.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import inria.paperoles.docmodel.DocPart;
import inria.paperoles.scoremodel.Chord;
import inria.paperoles.scoremodel.GraphVoiceLine;
import inria.paperoles.scoremodel.InteractionBox;
import inria.paperoles.scoremodel.MultiplePageSkeleton;
import inria.paperoles.scoremodel.PolyStaff;
import inria.paperoles.scoremodel.ScoreSkeleton;
import inria.paperoles.scoremodel.Segment;
import inria.paperoles.scoremodel.VoiceLine;
import inria.paperoles.ui.Fixture;

import edu.umd.cs.piccolo.nodes.PPath;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ScoreDescriptionParserTest {

	/**
	 * Relative to the working directory and created in build; a file of the same name is
	 * overwritten on each run.
	 */
	static final File DIR = new File("target/ScoreDescriptionParserTest");

	/**
	 * Upper staff: the first measure has a group, a two-note chord and a one-note chord, and the
	 * second (y 116, height 40) has one chord. Lower staff: one chord, then an empty measure.
	 */
	static final String PAGE = "(page 1)\n(multistaff 60 120 460 122)\n"
			+ "(staff 60 120 460 32)\n(measure 60 120 230 32)\n(group 70 120 20 8)\n(chord 70 120 9 8)\n(note 70 120 9 8)\n(note 70 128 9 8)\n"
			+ "(chord 100 124 9 8)\n(note 100 124 9 8)\n(measure 290 116 230 40)\n(chord 300 120 9 8)\n(note 300 120 9 8)\n"
			+ "(staff 60 210 460 32)\n(measure 60 210 230 32)\n(chord 70 210 9 8)\n(note 70 210 9 8)\n(measure 290 210 230 32)\n";

	/**
	 * The first line of text carries the id before its closing parenthesis; x and y are added to
	 * every coordinate, so with (10, 20) a note at 70 128 comes back at 80 148.
	 */
	private MultiplePageSkeleton build(String name, String text, int x, int y) throws Exception {
		DIR.mkdirs();
		File file = new File(DIR, name + ".txt");
		Fixture.write(file, text);
		return new ScoreDescriptionParser(file).build(x, y);
	}

	/** The rectangle the part was given (its bounds without the stroke width). */
	private static Rectangle2D area(PPath part) {
		return part.getPathReference().getBounds2D();
	}

	/**
	 * Keeps only the InteractionBox parts, in the order getSkeletonParts gives them.
	 */
	private List<InteractionBox> boxes(ScoreSkeleton page) {
		List<InteractionBox> boxes = new ArrayList<InteractionBox>();
		for (Object part : page.getSkeletonParts())
			if (part instanceof InteractionBox)
				boxes.add((InteractionBox) part);
		return boxes;
	}

	/** Nesting by order, measures shared by the staffs of a system, template offsets, page 0. */
	@Test
	public void nestsPartsSharesMeasuresAndAddsOffsets() throws Exception {
		// Pages 1 and 2, then a page 0 with a graph staff, all with offset (10, 20).
		MultiplePageSkeleton score = build("nest", "nest)\n" + PAGE + PAGE.replace("(page 1)", "(page 2)")
				+ "(page 0)\n(multistaff 40 100 500 300)\n(graphstaff 40 100 500 300)\n(measure 40 100 500 300)\n", 10, 20);
		assertEquals("nest", score.getSource());
		// Pages stay in file order, so page 0 ends up at index 2.
		assertEquals(3, score.size());
		assertFalse(score.get(0).isGraphPage());
		assertFalse(score.get(1).isGraphPage());
		assertTrue(score.get(2).isGraphPage());
		assertTrue(score.get(2).getFirstPolyStaff().getVoiceLines().get(0) instanceof GraphVoiceLine);

		PolyStaff system = score.get(0).getFirstPolyStaff();
		assertEquals(1, score.get(0).getPolyStaffs().size());
		// multistaff 60 120 460 122 plus (10, 20) gives 70 140 460 122.
		assertEquals(new Rectangle2D.Double(70, 140, 460, 122), area(system));
		assertEquals(2, system.getVoiceLines().size());
		// Two measures even though each staff lists its own two measure lines, so the second staff
		// reuses the first staff's measures by index.
		assertEquals(2, system.getMeasures().size());
		VoiceLine upper = system.getVoiceLines().get(0), lower = system.getVoiceLines().get(1);
		assertEquals(new Rectangle2D.Double(70, 230, 460, 32), area(lower));
		Segment[] up = upper.getSegments().toArray(new Segment[0]);
		Segment[] low = lower.getSegments().toArray(new Segment[0]);
		assertEquals(2, up.length);
		assertEquals(2, low.length);
		for (int i = 0; i < 2; i++) {
			assertSame(system.getMeasures().get(i), up[i].getMeasure());
			assertSame(up[i].getMeasure(), low[i].getMeasure());
		}
		// a segment spans its staff and its measure line
		assertEquals(new Rectangle2D.Double(300, 136, 230, 40), area(up[1]));
		// the group line is skipped; notes belong to the chord above them
		assertEquals(2, up[0].getChords().size());
		Chord chord = up[0].getChords().get(0);
		assertEquals(2, chord.getNotes().size());
		assertEquals(new Rectangle2D.Double(80, 148, 9, 8), area(chord.getNotes().get(1)));
		// Five matches the note lines on page 1: two, one and one on the upper staff and one on
		// the lower.
		assertEquals(5, score.get(0).select((java.awt.Shape) null).size());
		// The lower staff's second measure line has nothing under it.
		assertEquals(0, low[1].getChords().size());
		assertEquals(2, score.get(1).getFirstPolyStaff().getMeasures().size());
	}

	/** The id ends before the closing character; notation and annotation boxes go to every page. */
	@Test
	public void readsIdAndInteractionBoxes() throws Exception {
		// The id is cut at the first space as well, so "millimetre paper)" gives "millimetre";
		// both boxes come before the first page.
		MultiplePageSkeleton score = build("boxes", "millimetre paper)\n(notation 10 10 100 50)\n(annotation 10 700 100 40)\n"
				+ PAGE + PAGE.replace("(page 1)", "(page 2)"), 0, 0);
		assertEquals("millimetre", score.getSource());
		assertEquals(2, score.size());
		for (ScoreSkeleton page : score) {
			List<InteractionBox> boxes = boxes(page);
			// The same two boxes appear on every page.
			assertEquals(2, boxes.size());
			List<Rectangle2D> bounds = new ArrayList<Rectangle2D>();
			for (DocPart box : boxes)
				bounds.add(area(box));
			// Boxes come back two pixels larger on each side: 10 10 100 50 becomes 8 8 104 54.
			assertTrue(bounds.contains(new Rectangle2D.Double(8, 8, 104, 54)));
			assertTrue(bounds.contains(new Rectangle2D.Double(8, 698, 104, 44)));
		}
		// a notation box alone is dropped, the page after it is still read
		score = build("notation", "one)\n(notation 10 10 100 50)\n" + PAGE, 0, 0);
		assertEquals(1, score.size());
		assertEquals(0, boxes(score.get(0)).size());
		// The page after the dropped box still has its two shared measures.
		assertEquals(2, score.get(0).getFirstPolyStaff().getMeasures().size());
	}

	/** The skeleton's parts are doc parts; a segment made from a measure and a staff takes chords. */
	@Test
	public void skeletonPartsAndNewSegments() throws Exception {
		ScoreSkeleton page = build("parts", "parts)\n" + PAGE, 0, 0).get(0);
		int segments = 0;
		for (DocPart part : page.getSkeletonParts())
			segments += part instanceof Segment ? 1 : 0;
		// Two staffs times two measures.
		assertEquals(4, segments);
		Chord chord = page.getFirstPolyStaff().getVoiceLines().get(0).getSegments().iterator().next().getChords().get(0);
		// A newly created segment starts with no chords.
		Segment segment = page.createScoreSegments().get(0);
		assertEquals(0, segment.getNotes().size());
		segment.addChord(chord);
		// The segment's notes are then the chord's notes, compared as lists.
		assertEquals(chord.getNotes(), segment.getNotes());
	}

	/** A line of the wrong length ends the description; a non-number stops the build. */
	@Test
	public void malformedLines() throws Exception {
		// Page 2's second staff line has three numbers, so reading stops there; page 2 keeps only
		// its first staff and both pages remain.
		MultiplePageSkeleton score = build("short", "short)\n" + PAGE + PAGE.replace("(page 1)", "(page 2)").replace("(staff 60 210 460 32)", "(staff 60 210 460)"), 0, 0);
		assertEquals(2, score.size());
		assertEquals(1, score.get(1).getFirstPolyStaff().getVoiceLines().size());
		try {
			// "x" where a coordinate should be makes build throw NumberFormatException instead of
			// ending quietly.
			build("nan", "nan)\n" + PAGE.replace("(chord 100 124 9 8)", "(chord 100 x 9 8)"), 0, 0);
			fail("a non-number coordinate was accepted");
		} catch (NumberFormatException e) {
		}
	}
}
