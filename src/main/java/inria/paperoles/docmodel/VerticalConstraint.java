/*
 * Constraint subtype that adds no fields or behaviour of its own.
 */
package inria.paperoles.docmodel;

public class VerticalConstraint extends Constraint {

}
