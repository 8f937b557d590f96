/*
 * Pairs a start and an end vertical pointer that bound a region of the score.
 */
package inria.paperoles.scoping;

import inria.paperoles.scoremodel.ScoreVerticalPointer;

public class ConstrainedArea {
	ScoreVerticalPointer pstart;
	ScoreVerticalPointer pend;
}
