// Stand-in for PaperToolkit (Stanford digital-pen toolkit), which no registry serves: only the members PaperOles calls.
package papertoolkit.pattern.coordinates;

/** An Anoto page address "segment.shelf.book.page". */
public class PageAddress {
	private final int[] parts = new int[4];

	public PageAddress(String address) {
		String[] fields = address.trim().split("\\.");
		for (int i = 0; i < parts.length; i++)
			parts[i] = Integer.parseInt(fields[i]);
	}

	public int getPage() {
		return parts[3];
	}
}
