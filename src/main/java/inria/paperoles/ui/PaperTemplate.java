package inria.paperoles.ui;

/**
 * A score template: the page orientation, the offset added to the coordinates of a
 * score description, and how pen coordinates map to page pixels:
 * page pixel = (pen + ink offset) * scale. Read from a line of doc-formats.txt.
 */
public class PaperTemplate {

	String id;
	boolean isPortrait = true;
	boolean isDefault = false;
	int offsetX, offsetY;
	int inkOffsetX, inkOffsetY;
	double xScale = 1, yScale = 1;

	public PaperTemplate() {
	}

	public int getOffsetX() {
		return offsetX;
	}

	public int getOffsetY() {
		return offsetY;
	}

	public int getInkOffsetX() {
		return inkOffsetX;
	}

	public int getInkOffsetY() {
		return inkOffsetY;
	}

	public double getXScale() {
		return xScale;
	}

	public double getYScale() {
		return yScale;
	}

	public boolean isPortrait() {
		return isPortrait;
	}

	public boolean isDefault() {
		return isDefault;
	}
}
