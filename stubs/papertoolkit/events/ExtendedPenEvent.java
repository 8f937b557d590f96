// Stand-in for PaperToolkit (Stanford digital-pen toolkit), which no registry serves: only the members PaperOles calls.
package papertoolkit.events;

import papertoolkit.pattern.coordinates.PageAddress;
import papertoolkit.pen.PenSample;

/** A pen event on an addressed page; events order by sample time, then by arrival. */
public class ExtendedPenEvent extends PenEvent implements Comparable<ExtendedPenEvent> {
	private static long arrivals = 0;

	private final long arrival = arrivals++;
	private final String pageAddress;
	private final String penName;

	public ExtendedPenEvent(String penID, String pageAddress, String penName, PenSample sample, PenEventType type,
			boolean isSimulated) {
		super(penID, sample, type);
		this.pageAddress = pageAddress;
		this.penName = penName;
	}

	/** The page part of the address "segment.shelf.book.page". */
	public int getPageNum() {
		return new PageAddress(pageAddress).getPage();
	}

	public int compareTo(ExtendedPenEvent other) {
		int c = Long.compare(sample.timestamp, other.sample.timestamp);
		return c != 0 ? c : Long.compare(arrival, other.arrival);
	}
}
