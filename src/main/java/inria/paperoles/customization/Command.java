package inria.paperoles.customization;

/**
 * Interface defining a command
 */
public interface Command {
    /**
     * The context type depends on the implementation: a point, a class, a vector of classes, or
     * ignored.
     */
    public void activate(Object context);
}
