/*
 * Collects finished strokes for one page, keeps a whole-unit bounding box over all of them, and
 * writes the set as a pen request XML document with one fixed page. getFileName must run before
 * toString, because it stores the current time in date, which the XML header needs. Until then,
 * toString returns an empty string.
 */
package inria.paperoles.tabletsupport;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

public class DrawnStrokes {
	Vector<DrawnStroke> strokes;
	float minX = 100000f;
	float maxX = 0;
	float minY = 100000f;
	float maxY = 0;
	Date date = null;

	public DrawnStrokes()
	{
		strokes = new Vector<DrawnStroke>();
	}

	public void addStroke(DrawnStroke stroke) {
		strokes.addElement(stroke);
		// Bounds widen to whole units: a stroke spanning x 12.7 to 40.2 gives minX 12 and maxX 41.
		minX = (float)Math.floor(Math.min(stroke.minX, minX));
		minY = (float)Math.floor(Math.min(stroke.minY, minY));
		maxX = (float)Math.ceil(Math.max(stroke.maxX, maxX));
		maxY = (float)Math.ceil(Math.max(stroke.maxY, maxY));
	}
	public boolean isEmpty() {
		return strokes.isEmpty();
	}
	public String getFileName() {
		Calendar calendar = Calendar.getInstance();
		date = calendar.getTime();

		DecimalFormat formatter = new DecimalFormat("00");
		// Calendar.MONTH counts from zero, hence the +1. The "00" pattern pads single digits, so a
		// month of 3 becomes "03".
		String filename = formatter.format(calendar.get(Calendar.YEAR)) + "_" + 
		formatter.format((calendar.get(Calendar.MONTH) + 1)) + "_" + 
		formatter.format(calendar.get(Calendar.DAY_OF_MONTH)) + "__" + 
		formatter.format(calendar.get(Calendar.HOUR_OF_DAY)) + "_" + 
		formatter.format(calendar.get(Calendar.MINUTE)) + "_" + 
		formatter.format(calendar.get(Calendar.SECOND)) + "_TABLET.xml";
		return filename;
	}
	public String toString() {
		if (date == null) return "";
		String ltime = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, Locale.FRANCE).format(date);
		// The universal time element reuses the local time string, which is formatted for the
		// French locale.
		String utime = ltime;
		String str = "<?xml version=\"1.0\"?><penRequest><requestInformation> " +
		"<universalTime time=\"" + utime + "\"/>" +
		"<localTime time=\"" + ltime + "\"/>" +
		"<penID id=\"tablet\" /> <numPages num=\"1\" /> </requestInformation>" + 
		"<page address=\"1.1.1.1\" addressWithInstance=\"1.1.1.1#0\" segment=\"1\" shelf=\"1\" book=\"1\" page=\"1\" ";
		str += "minX=\"" + (int)minX + "\" minY=\"" + (int)minY + "\" maxX=\"" + (int)maxX + "\" maxY=\"" + (int)maxY + "\">";
		Iterator<DrawnStroke> iter = strokes.iterator();
		while (iter.hasNext()) 
			str += iter.next().toString();
		str += "</page> </penRequest>";
		return str;
	}
}
