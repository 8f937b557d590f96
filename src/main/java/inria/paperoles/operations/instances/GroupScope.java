/*
 * Wraps a vector of printed scopes, kept by reference, as a DefinedOperation whose execute narrows
 * the result to PrintedScope.
 */
package inria.paperoles.operations.instances;

import inria.paperoles.grammar.PrintedScope;
import inria.paperoles.operations.DefinedOperation;

import java.util.Vector;

public class GroupScope implements DefinedOperation{

	Vector<PrintedScope> scopes;
	
	public GroupScope(Vector<PrintedScope> scopes)
	{
		this.scopes = scopes;		
	}
	
	
	public PrintedScope execute()
	{
		return null;
		
	}
}
