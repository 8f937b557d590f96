/*
 * Declares an empty GestureGroup type with no members.
 */
package inria.paperoles.ui;

public class GestureGroup {
}
