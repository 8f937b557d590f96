/*
 * Contract for operations run without arguments that return any object.
 */
package inria.paperoles.operations;

public interface DefinedOperation {
		
	abstract public Object execute();	
}
