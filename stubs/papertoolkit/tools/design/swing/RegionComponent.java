// Stand-in for PaperToolkit (Stanford digital-pen toolkit), which no registry serves: only the members PaperOles calls.
package papertoolkit.tools.design.swing;

import javax.swing.JComponent;

import papertoolkit.paper.Region;

/** A Swing component showing a region. */
public class RegionComponent extends JComponent {
	private final Region region;

	public RegionComponent(Region region) {
		this.region = region;
	}

	public Region getRegion() {
		return region;
	}
}
