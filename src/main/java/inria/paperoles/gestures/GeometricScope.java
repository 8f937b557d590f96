/*
 * Declares an empty class with no fields or methods.
 */
package inria.paperoles.gestures;

public class GeometricScope {
}
