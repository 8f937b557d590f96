/*
 * Records which directions a scope may extend in, plus whether it has a vertical or a horizontal
 * axis. All four directions start open and both axes start off. The setters only close a direction
 * or switch an axis on, and nothing here reopens one, so a constraint only ever gets tighter.
 */
package inria.paperoles.scoping;

public class ScopeConstraint {

	boolean up = true;
	boolean down = true;
	boolean left = true;
	boolean right = true;
	boolean verticalAxis = false;
	boolean horizontalAxis = false;

	public boolean up() {
		return up;
	}

	public boolean down() {
		return down;
	}

	public boolean left() {
		return left;
	}

	public boolean right() {
		return right;
	}

	public boolean hasVerticalAxis() {
		return verticalAxis;
	}

	public boolean hasHorizontalAxis() {
		return horizontalAxis;
	}

	/**
	 * Closes all four directions at once and leaves both axis flags as they are.
	 */
	public void setFullConstraints() {
		right = false;
		left = false;
		down = false;
		up = false;
	}

	public void setUpConstraint() {
		up = false;
	}

	public void setDownConstraint() {
		down = false;
	}

	public void setLeftConstraint() {
		left = false;
	}

	public void setRightConstraint() {
		right = false;
	}

	public void setHorizontalAxis() {
		horizontalAxis = true;
	}

	public void setVerticalAxis() {
		verticalAxis = true;
	}
}
