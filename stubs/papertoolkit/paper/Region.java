// Stand-in for PaperToolkit (Stanford digital-pen toolkit), which no registry serves: only the members PaperOles calls.
package papertoolkit.paper;

/** A region of a sheet, drawn at a scale. */
public class Region {
	private double scaleX = 1, scaleY = 1;

	public double getScaleX() {
		return scaleX;
	}

	public double getScaleY() {
		return scaleY;
	}

	public void setScale(double x, double y) {
		scaleX = x;
		scaleY = y;
	}
}
