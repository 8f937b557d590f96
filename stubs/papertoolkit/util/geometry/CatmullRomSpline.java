// Stand-in for PaperToolkit (Stanford digital-pen toolkit), which no registry serves: only the members PaperOles calls.
package papertoolkit.util.geometry;

import java.awt.Shape;
import java.awt.geom.Path2D;

/** A Catmull-Rom spline through the given points, drawn as cubic Bezier pieces. */
public class CatmullRomSpline {
	private double[] x = new double[0], y = new double[0];

	public void setPoints(double[] x, double[] y) {
		this.x = x;
		this.y = y;
	}

	public Shape getShape() {
		Path2D.Double path = new Path2D.Double();
		int n = x.length;
		if (n == 0)
			return path;
		path.moveTo(x[0], y[0]);
		for (int i = 0; i < n - 1; i++) {
			int p = Math.max(i - 1, 0), q = Math.min(i + 2, n - 1);
			path.curveTo(x[i] + (x[i + 1] - x[p]) / 6, y[i] + (y[i + 1] - y[p]) / 6,
					x[i + 1] - (x[q] - x[i]) / 6, y[i + 1] - (y[q] - y[i]) / 6, x[i + 1], y[i + 1]);
		}
		return path;
	}
}
