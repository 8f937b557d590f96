/*
 * Empty base type passed to SymbolGroup methods and DocSkeleton.selectGroup.
 */
package inria.paperoles.docmodel;

public class Constraint {
}
