/*
 * Builds a multi-page score skeleton from a text description in which each line is a parenthesised
 * keyword followed by numbers. Readers nest as page, multistaff, staff or graphstaff, measure,
 * group or chord, then note, and each calls the next level in a loop until it meets a line of
 * another kind. They share one pending entry as a one-line lookahead: a reader that gets a line it
 * cannot use leaves it pending and returns null, so a higher level handles it. Every position is
 * shifted by the offsets given to build, and parts are added to the current page as they are
 * created.
 */
package inria.paperoles.io;

import inria.paperoles.scoremodel.Chord;
import inria.paperoles.scoremodel.GraphVoiceLine;
import inria.paperoles.scoremodel.InteractionBox;
import inria.paperoles.scoremodel.Measure;
import inria.paperoles.scoremodel.MultiplePageSkeleton;
import inria.paperoles.scoremodel.Note;
import inria.paperoles.scoremodel.PolyStaff;
import inria.paperoles.scoremodel.ScoreSkeleton;
import inria.paperoles.scoremodel.Segment;
import inria.paperoles.scoremodel.Voice;
import inria.paperoles.scoremodel.VoiceLine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ScoreDescriptionParser
{
	ScoreSkeleton	skeleton;

	File			notesFile;
	int				off_x, off_y;

	public ScoreDescriptionParser (File file)
	{
		notesFile = file;
	}

	/**
	 * Reads the header line, up to two interaction boxes, then pages until end of input or a line
	 * that is not a page; when both boxes were read, the same boxes are added to every page.
	 */
	public MultiplePageSkeleton build (int x, int y)
		throws NumberFormatException,
			IOException
	{
		MultiplePageSkeleton multiskeleton = new MultiplePageSkeleton ();
		Voice.initialize ();
		Measure.resetCounter ();
		
		try (BufferedReader input = new BufferedReader (new FileReader (notesFile)))
		{
			String description = getMusicScore (input);
			// The offsets must be set before getBox, since each InputEntry adds them while it is
			// built.
			off_x = x;
			off_y = y;
			InputEntry notation = null;
			InputEntry annotation = null;
			// The first box line is kept as notation and the second as annotation, whichever of
			// the two keywords each carries.
			notation = getBox (input);
			if (notation != null)
				annotation = getBox (input);
			// both boxes were read: the current entry is consumed, otherwise it is kept for page parsing
			if (notation != null && annotation != null)
				entry = null;
			// If end of input follows the first box, entry still holds that box, which is not a
			// page, so no page is read.
			ScoreSkeleton pageskeleton = getNextPage (input, multiskeleton);
			while (pageskeleton != null)
			{
				multiskeleton.addPageSkeleton (pageskeleton);
				if (annotation != null && notation != null)
				{
					pageskeleton
						.addAnnotationBox (new InteractionBox (annotation.getX (),
							annotation.getY (), annotation.getWidth (),
							annotation.getHeight ()));
					pageskeleton.addNotationBox (new InteractionBox (notation
						.getX (), notation.getY (), notation.getWidth (),
						notation.getHeight ()));
				}
				pageskeleton = getNextPage (input, multiskeleton);
			}
			multiskeleton.setSource (description);
			return multiskeleton;
		}
	}

	/**
	 * Starts at 1 and is not reset between pages, so poly staves are numbered on through the whole
	 * file.
	 */
	int					polyStaffNum	= 1;

	/**
	 * Null means the next line must be read; otherwise it is a parsed line not yet consumed.
	 */
	InputEntry			entry;

	/**
	 * A page numbered 0 becomes a graph page.
	 */
	private ScoreSkeleton getNextPage (BufferedReader input,
		MultiplePageSkeleton multiskeleton)
		throws NumberFormatException,
			IOException
	{
		if (entry == null)
		{
			String line = input.readLine ();
			if (line == null)
				return null;
			entry = new InputEntry (line, off_x, off_y);
		}
		if (!entry.isPage ())
			return null;
		skeleton = new ScoreSkeleton (multiskeleton, entry.isGraphPage ());
		entry = null;
		PolyStaff p = getNextPolyStaff (input, skeleton, polyStaffNum);
		while (p != null)
		{
			skeleton.addDocPart (p);
			p = getNextPolyStaff (input, skeleton, ++polyStaffNum);
		}
		return skeleton;
	}

	/**
	 * Staves are numbered from 1 and added to the page as they are read; the poly staff itself is
	 * added by getNextPage.
	 */
	private PolyStaff getNextPolyStaff (BufferedReader input,
		ScoreSkeleton skeleton, int polyStaffNum)
		throws IOException
	{
		if (entry == null)
		{
			String line = input.readLine ();
			if (line == null)
				return null;
			entry = new InputEntry (line, off_x, off_y);
		}
		if (!entry.isMultiStaff ())
			return null;
		PolyStaff p = new PolyStaff (skeleton, polyStaffNum, entry.getX (),
				entry.getY (), entry.getWidth (), entry.getHeight ());
		entry = null;
		int staffNum = 1;
		VoiceLine staff = getNextStaff (input, p, staffNum);
		while (staff != null)
		{
			skeleton.addDocPart (staff);
			staff = getNextStaff (input, p, ++staffNum);
		}
		return p;
	}

	/**
	 * A staff line gives a VoiceLine and a graphstaff line a GraphVoiceLine; the measures under it
	 * are indexed from 0.
	 */
	private VoiceLine getNextStaff (BufferedReader input, PolyStaff polystaff, int staffNum)
		throws IOException
	{
		if (entry == null)
		{
			String line = input.readLine ();
			if (line == null)
				return null;
			entry = new InputEntry (line, off_x, off_y);
		}
		if (!entry.isStaff () && !entry.isGraphstaff ())
			return null;
		VoiceLine s;
		if (entry.isStaff ())
			s = new VoiceLine (polystaff, staffNum, entry.getX (),
				entry.getY (), entry.getWidth (), entry.getHeight ());
		else
			s = new GraphVoiceLine (polystaff, staffNum, entry.getX (),
				entry.getY (), entry.getWidth (), entry.getHeight ());
		entry = null;
		int segNum = 0;
		Segment seg = getNextSegment (input, s, segNum);
		// Segments add themselves to the page in getNextSegment, so this loop only advances the
		// index.
		while (seg != null)
		{
			seg = getNextSegment (input, s, ++segNum);
		}
		return s;
	}

	/**
	 * The index segNum is shared by all staves of a poly staff: the measure getMeasureAt returns
	 * for it is reused, and only a measure with no poly staff yet is initialised and added to the
	 * page.
	 */
	private Segment getNextSegment (BufferedReader input, VoiceLine s, int segNum)
		throws IOException
	{
		if (entry == null)
		{
			String line = input.readLine ();
			if (line == null)
				return null;
			entry = new InputEntry (line, off_x, off_y);
		}
		if (!entry.isMeasure ())
			return null;
		Measure m = s.getPolyStaff ().getMeasureAt (segNum);
		if (m == null)
			m = new Measure ();
		Segment seg = new Segment ();
		// The segment covers the union of the staff and the measure line: a staff from y 100 to
		// 140 and a line at y 90 with height 60 give y1 90 and y2 150.
		int y1 = (int) Math.min (s.getMinY (), entry.getY ());
		int y2 = (int) Math.max (s.getMaxY (), entry.getY () + entry.getHeight ());
		if (m.getPolyStaff () == null)
		{
			// The right edge is inclusive: x 200 and width 50 give a measure from 200 to 249.
			m
				.initialize (s.getPolyStaff (), entry.getX (), entry.getX ()
					+ entry.getWidth () - 1);
			skeleton.addDocPart (m);
		}
		seg.initialize (m, s, entry.getX (), y1, entry.getWidth (), y2
			- y1);
		skeleton.addDocPart (seg);
		entry = null;
		Chord c = getNextChord (input, seg);
		while (c != null)
		{
			skeleton.addDocPart (c);
			c = getNextChord (input, seg);
		}
		return seg;
	}

	/**
	 * Each group line is consumed and skipped by one recursive call; a chord's notes go to the
	 * page as symbols, the chord itself as a part.
	 */
	private Chord getNextChord (BufferedReader input, Segment seg)
		throws IOException
	{
		if (entry == null)
		{
			String line = input.readLine ();
			if (line == null)
				return null;
			entry = new InputEntry (line, off_x, off_y);
		}
		if (entry.isGroup ())
		{
			entry = null;
			return getNextChord (input, seg);
		}
		if (!entry.isChord ())
			return null;
		Chord c = new Chord (seg, entry.getX (), entry.getY (),
				entry.getWidth (), entry.getHeight ());
		entry = null;
		Note n = getNextNote (input, c);
		while (n != null)
		{
			skeleton.addSymbol (n);
			n = getNextNote (input, c);
		}
		return c;
	}

	private Note getNextNote (BufferedReader input, Chord c)
		throws IOException
	{
		if (entry == null)
		{
			String line = input.readLine ();
			if (line == null)
				return null;
			entry = new InputEntry (line, off_x, off_y);
		}
		if (!entry.isNote ())
			return null;
		Note n = new Note (c, entry.getX (), entry.getY (),
				entry.getWidth (), entry.getHeight ());
		entry = null;
		return n;
	}

	/**
	 * Drops only the last character of the first line and returns the text before its first space.
	 */
	private String getMusicScore (BufferedReader input)
		throws IOException
	{
		String line = input.readLine ();
		String[] par = line.substring (0, line.length () - 1).split (" ");
		if (par.length < 1)
			throw new IOException ("wrong number of arguments");
		return par[0];
	}

	/**
	 * The parsed line stays in entry even when it is not a box, so a page line read here is still
	 * seen by getNextPage.
	 */
	private InputEntry getBox (BufferedReader input)
		throws IOException
	{
		String line = input.readLine ();
		if (line == null)
			return null;
		entry = new InputEntry (line, off_x, off_y);
		if (!entry.isNotation () && !entry.isAnnotation ())
			return null;
		return entry;
	}

	/**
	 * Drops the enclosing parentheses and splits on single spaces; '(note 10 20 5 5)' gives five
	 * tokens, while a doubled space adds an empty token.
	 */
	private String[] getParameters (String line)
	{
		return line.substring (1, line.length () - 1).split (" ");
	}

	class InputEntry
	{
		static final short	ERROR		= -1;

		static final short	PAGE		= 0;

		static final short	MULTISTAFF	= 1;

		static final short	STAFF		= 2;

		static final short	MEASURE		= 3;

		static final short	GROUP		= 4;

		static final short	CHORD		= 5;

		static final short	NOTE		= 6;
		static final short	GRAPHSTAFF = 9;

		static final short	NOTATION		= 7;
		static final short	ANNOTATION		= 8;

		/**
		 * Stays ERROR when the keyword or token count is not recognised.
		 */
		int					type		= -1;

		static final double	scale		= 1;

		int					x, y, w, h;

		int					pageNum = -1;

		/**
		 * A page line needs its number as the second token; any other line needs exactly five
		 * tokens, four of them integers, or its type is ERROR. Offsets are added to x and y only:
		 * '(note 10 20 5 5)' with offsets 100 and 50 gives x 110, y 70, w 5, h 5. Non-numeric
		 * values throw NumberFormatException before the keyword is checked.
		 */
		InputEntry (String line, int x, int y)
		{
			String[] par = getParameters (line);
			// check for the case of trying to initialize a Page
			if (par.length >= 1)
			{
				if (par[0].equalsIgnoreCase ("page"))
				{
					this.type = PAGE;
					pageNum = new Integer (par[1]).intValue ();
					return;
				}
			}
			// otherwise, not a Page, so...
			if (par.length != 5)
			{
				this.type = ERROR;
				return;
			}
			this.x = (int) (scale * (new Integer (par[1]).intValue () + x));
			this.y = (int) (scale * (new Integer (par[2]).intValue () + y));
			this.w = (int) (scale * new Integer (par[3]).intValue ());
			this.h = (int) (scale * new Integer (par[4]).intValue ());
			if (par[0].equalsIgnoreCase ("multistaff"))
				this.type = MULTISTAFF;
			else if (par[0].equalsIgnoreCase ("staff"))
				this.type = STAFF;
			else if (par[0].equalsIgnoreCase ("graphstaff"))
				this.type = GRAPHSTAFF;
			else if (par[0].equalsIgnoreCase ("measure"))
				this.type = MEASURE;
			else if (par[0].equalsIgnoreCase ("group"))
				this.type = GROUP;
			else if (par[0].equalsIgnoreCase ("chord"))
				this.type = CHORD;
			else if (par[0].equalsIgnoreCase ("note"))
				this.type = NOTE;
			else if (par[0].equalsIgnoreCase ("notation"))
				this.type = NOTATION;
			else if (par[0].equalsIgnoreCase ("annotation"))
				this.type = ANNOTATION;
			else
				this.type = ERROR;
		}

		int getX ()
		{
			return x;
		}

		int getY ()
		{
			return y;
		}

		int getWidth ()
		{
			return w;
		}

		int getHeight ()
		{
			return h;
		}

		boolean isStaff ()
		{
			if (type == STAFF)
				return true;
			return false;
		}
		
		public boolean isGraphstaff() {
			if (type == GRAPHSTAFF)
				return true;
			return false;
		}

		boolean isMultiStaff ()
		{
			if (type == MULTISTAFF)
				return true;
			return false;
		}

		boolean isNote ()
		{
			if (type == NOTE)
				return true;
			return false;
		}

		boolean isMeasure ()
		{
			if (type == MEASURE)
				return true;
			return false;
		}

		boolean isPage ()
		{
			if (type == PAGE)
				return true;
			return false;
		}
		
		/**
		 * pageNum is -1 for every non-page line, so only a page numbered 0 gives true.
		 */
		boolean isGraphPage()
		{
			if (pageNum == 0)
				return true;
			return false;
		}

		int getPageNum ()
		{
			return pageNum;
		}

		boolean isGroup ()
		{
			if (type == GROUP)
				return true;
			return false;
		}

		boolean isChord ()
		{
			if (type == CHORD)
				return true;
			return false;
		}

		boolean isNotation ()
		{
			if (type == NOTATION)
				return true;
			return false;
		}

		boolean isAnnotation ()
		{
			if (type == ANNOTATION)
				return true;
			return false;
		}

		@Override
		public String toString ()
		{
			return type + "";
		}
	}
}
