/*
 * Invisible rectangular node centred on an ink stroke, at least MIN_SIZE on each side.
 */
package inria.paperoles.ui;

import edu.umd.cs.piccolo.nodes.PPath;

import inria.paperoles.gestures.GeneralInkStroke;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

public class GestureHandle extends PPath{
	final static int MIN_SIZE = 20;
	final static Color OVER_PAINT = new Color(255,255,255,0);
	public GestureHandle(GeneralInkStroke stroke) {
		// A 5×40 stroke gets a 20×40 box sharing the stroke's centre.
		double width = Math.max(MIN_SIZE,stroke.getBounds().getWidth());
		double height = Math.max(MIN_SIZE,stroke.getBounds().getHeight());
		this.setPathTo( new Rectangle2D.Double( 
				stroke.getBounds().getCenterX() - width /2,
				stroke.getBounds().getCenterY() - height /2,
				width,
				height)
		);
		// With no outline and a fully transparent fill, nothing visible is drawn.
		setStrokePaint(null);
		setPaint(OVER_PAINT);
	}
}
