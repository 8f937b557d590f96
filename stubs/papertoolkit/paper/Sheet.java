// Stand-in for PaperToolkit (Stanford digital-pen toolkit), which no registry serves: only the members PaperOles calls.
package papertoolkit.paper;

import java.util.ArrayList;
import java.util.List;

/** A sheet of paper and its regions. */
public class Sheet {
	private final List<Region> regions = new ArrayList<Region>();

	public List<Region> getRegions() {
		return regions;
	}
}
