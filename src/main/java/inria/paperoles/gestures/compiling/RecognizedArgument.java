/*
 * Pairs an operation argument with the grammar scope it was recognized in; both are set in the
 * constructor and exposed through getters.
 */
package inria.paperoles.gestures.compiling;

import inria.paperoles.grammar.Scope;
import inria.paperoles.operations.OperationArgument;

public class RecognizedArgument {

	OperationArgument argument;
	Scope scope;
	
	
	
	public RecognizedArgument(OperationArgument argument, Scope scope) {
		this.argument = argument;
		this.scope = scope;
	}

	public OperationArgument getArgument() {
		return argument;
	}

	public Scope getScope() {
		return scope;
	}		
		
	
}
