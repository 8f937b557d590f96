package inria.paperoles.ui;

import edu.umd.cs.piccolo.nodes.PImage;

import java.awt.Image;

/**
 * A score page shown as an image (a decoded PDF page or an image file), placed at (0,0).
 */
@SuppressWarnings("serial")
public class PDFImage extends SheetImage {

	PImage image;

	public PDFImage(Image pageImage) {
		this(new PImage(pageImage));
	}

	public PDFImage(String path) {
		this(new PImage(path));
	}

	private PDFImage(PImage image) {
		this.image = image;
		image.setOffset(0, 0);
		addChild(image);
	}

	@Override
	public double getWidth() {
		return image.getWidth();
	}

	@Override
	public double getHeight() {
		return image.getHeight();
	}
}
