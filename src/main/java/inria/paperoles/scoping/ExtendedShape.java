/*
 * Maps each page skeleton to the shape that a region covers on that page.
 */
package inria.paperoles.scoping;

import inria.paperoles.scoremodel.ScoreSkeleton;

import java.awt.Shape;
import java.util.Hashtable;

public class ExtendedShape extends Hashtable<ScoreSkeleton, Shape> {

}
