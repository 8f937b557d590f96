/*
 * Copies a score description from the descr folder into a file of the same name plus '2',
 * inserting a group and a chord line before each note line, and builds a multi-page skeleton along
 * the way. Parsing follows the nested page, multistaff, staff, measure and note order, with a
 * shared pending entry as a one-line lookahead. Each line is written once, by the method that
 * reads it, so a line left pending for a higher level is not copied twice. Progress is printed to
 * standard error.
 */
package inria.paperoles.io;

import inria.paperoles.scoremodel.Measure;
import inria.paperoles.scoremodel.MultiplePageSkeleton;
import inria.paperoles.scoremodel.Note;
import inria.paperoles.scoremodel.PolyStaff;
import inria.paperoles.scoremodel.ScoreSkeleton;
import inria.paperoles.scoremodel.Segment;
import inria.paperoles.scoremodel.VoiceLine;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class Transformer
{
	public static final String	PATH			= "descr/";

	ScoreSkeleton				skeleton;

	String						notesFilePath;
	String                      tfile;
	FileWriter output;

	public Transformer (String fileName)
	{
		notesFilePath = PATH + fileName;
		// For example 'descr/song' is copied to 'descr/song2'.
		tfile = notesFilePath + "2";
	}

	/**
	 * The header is copied and checked first, then pages are read until end of input or a line
	 * that is not a page; the finally block closes both streams even when parsing fails.
	 */
	public MultiplePageSkeleton build ()
		throws NumberFormatException,
			IOException
	{
		MultiplePageSkeleton multiskeleton = new MultiplePageSkeleton ();
		BufferedReader input = new BufferedReader (new FileReader (
			notesFilePath));
		try
		{
			output = new FileWriter (tfile);
			getMusicFile (input);
			ScoreSkeleton pageskeleton = getNextPage (input, multiskeleton);
			while (pageskeleton != null)
			{
				multiskeleton.addPageSkeleton (pageskeleton);
				pageskeleton = getNextPage (input, multiskeleton);
			}
			output.close();
			return multiskeleton;
		}
		finally
		{
			input.close ();
			if (output != null)
				output.close ();
		}
	}

	/**
	 * Starts at 1 and is not reset between pages.
	 */
	int					polyStaffNum	= 1;

	InputEntry			entry;
	/**
	 * Last line read by getNextNote; an exact repeat of it is dropped.
	 */
	String              oldline;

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
			// Written before its type is known, so a line this method does not handle is still
			// copied.
			output.write(line+"\n");
			entry = new InputEntry (line);
		}
		if (!entry.isPage ())
			return null;
		skeleton = new ScoreSkeleton (multiskeleton);
		entry = null;
		PolyStaff p = getNextPolyStaff (input, skeleton, polyStaffNum);
		while (p != null)
		{
			skeleton.addDocPart (p);
			p = getNextPolyStaff (input, skeleton, ++polyStaffNum);
		}
		return skeleton;
	}

	private PolyStaff getNextPolyStaff (BufferedReader input,
		ScoreSkeleton skeleton, int polyStaffNum)
		throws IOException
	{
		if (entry == null)
		{
			String line = input.readLine ();
			if (line == null)
				return null;
			output.write(line+"\n");
			entry = new InputEntry (line);
		}
		if (!entry.isMultiStaff ())
			return null;
		System.err.println ("polystaff");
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

	private VoiceLine getNextStaff (BufferedReader input, PolyStaff polystaff, int staffNum)
		throws IOException
	{
		if (entry == null)
		{
			String line = input.readLine ();
			if (line == null)
				return null;
			output.write(line+"\n");
			entry = new InputEntry (line);
		}
		if (!entry.isStaff ())
			return null;
		System.err.println ("staff");
		VoiceLine s = new VoiceLine (polystaff, staffNum, entry.getX (),
				entry.getY (), entry.getWidth (), entry.getHeight ());
		entry = null;
		int segNum = 0;
		Segment seg = getNextSegment (input, s, segNum);
		while (seg != null)
		{
			seg = getNextSegment (input, s, ++segNum);
		}
		return s;
	}

	/**
	 * Measures are shared by index across the staves of a poly staff; notes belong directly to the
	 * segment, since this input has no group or chord level.
	 */
	private Segment getNextSegment (BufferedReader input, VoiceLine s, int segNum)
		throws IOException
	{
		if (entry == null)
		{
			String line = input.readLine ();
			if (line == null)
				return null;
			output.write(line+"\n");
			entry = new InputEntry (line);
		}
		if (!entry.isMeasure ())
			return null;
		System.err.println ("measure");
		Measure m = s.getPolyStaff ().getMeasureAt (segNum);
		if (m == null)
			m = new Measure ();
		Segment seg = new Segment ();
		int y1 = (int) Math.min (s.getMinY (), entry.getY ());
		int y2 = (int) Math.max (s.getMaxY (), entry.getY () + entry.getHeight ());
		if (m.getPolyStaff () == null)
		{
			m
				.initialize (s.getPolyStaff (), entry.getX (), entry.getX ()
					+ entry.getWidth () - 1);
			skeleton.addDocPart (m);
		}
		seg.initialize (m, s, entry.getX (), y1, entry.getWidth (), y2
			- y1);
		skeleton.addDocPart (seg);
		entry = null;
		Note n = getNextNote (input, seg);
		while (n != null)
		{
			skeleton.addSymbol (n);
			n = getNextNote (input, seg);
		}
		return seg;
	}

	/**
	 * Unlike the other readers, it writes only after deciding the type: a non-note line read here
	 * is copied before returning, and a note is preceded by group and chord lines with its
	 * position and size, so '(note 12 30 8 8)' is written as '(group 12 30 8 8)', '(chord 12 30 8
	 * 8)' and the note line.
	 */
	private Note getNextNote (BufferedReader input, Segment seg)
		throws IOException
	{
		String line = null;
		if (entry == null)
		{
			line = input.readLine ();
			if (line == null)
				return null;
			// repeated lines are skipped
			if (line.equals(oldline))
				return getNextNote(input, seg);
			oldline = line;
			entry = new InputEntry (line);
		}
		if (!entry.isNote ()) {
			// line is null when the entry was read, and so already copied, elsewhere.
			if (line != null)
				output.write(line+"\n");
			return null;
		}
		output.write("(group "+entry.getX()+" "+entry.getY()+" "+entry.getWidth()+" "+entry.getHeight()+")\n");
		output.write("(chord "+entry.getX()+" "+entry.getY()+" "+entry.getWidth()+" "+entry.getHeight()+")\n");
		output.write(line+"\n");
		System.err.println ("note");
		Note n = new Note (entry.getX (), entry.getY ());
		entry = null;
		return n;
	}

	/**
	 * The header needs at least two tokens with exactly 'score' first, in lower case; the line is
	 * copied before it is checked.
	 */
	private String getMusicFile (BufferedReader input)
		throws IOException
	{
		String line = input.readLine ();
		output.write(line+"\n");
		String[] par = getParameters (line);
		if (par.length < 2)
			throw new IOException ("wrong number of arguments");
		if (!par[0].equals ("score"))
			throw new IOException ("expected 'score' as first argument");
		return par[1];
	}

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

		static final short	NOTE		= 4;

		int					type		= -1;

		static final double	scale		= 1;

		int					x, y, w, h;

		/**
		 * Like a description line but without offsets; a page line needs no number, and group or
		 * chord keywords give ERROR.
		 */
		InputEntry (String line)
		{
			String[] par = getParameters (line);
			// check for the case of trying to initialize a Page
			if (par.length >= 1)
			{
				if (par[0].equalsIgnoreCase ("page"))
				{
					this.type = PAGE;
					return;
				}
			}
			// otherwise, not a Page, so...
			if (par.length != 5)
			{
				this.type = ERROR;
				return;
			}
			this.x = (int) (scale * new Integer (par[1]).intValue ());
			this.y = (int) (scale * new Integer (par[2]).intValue ());
			this.w = (int) (scale * new Integer (par[3]).intValue ());
			this.h = (int) (scale * new Integer (par[4]).intValue ());
			if (par[0].equalsIgnoreCase ("multistaff"))
				this.type = MULTISTAFF;
			else if (par[0].equalsIgnoreCase ("staff"))
				this.type = STAFF;
			else if (par[0].equalsIgnoreCase ("measure"))
				this.type = MEASURE;
			else if (par[0].equalsIgnoreCase ("note"))
				this.type = NOTE;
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

		@Override
		public String toString ()
		{
			return type + "";
		}
	}

	/**
	 * The only argument is a file name relative to the descr folder.
	 */
	public static void main (String[] args)
		throws IOException
	{
		new Transformer (args[0]).build ();
	}
}
