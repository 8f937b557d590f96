/*
 * Records one recognised operation around a main token, together with the tokens matched to each
 * of its arguments. Instances sort by the score position of their main tokens via
 * Token.compareScorePositionWith.
 */
package inria.paperoles.operations;

import inria.paperoles.grammar.Token;

import java.util.Collection;
import java.util.Hashtable;

public class MatchedOperation implements Comparable {

	Operation operation;
	Hashtable< OperationArgument, Collection< Token > > matchings;
	Token token;

	public MatchedOperation(Operation operation, Token token)
	{
		this.operation = operation;
		this.token= token;

		this.matchings = new Hashtable< OperationArgument, Collection< Token > > ();
	}

	
	public void addMatching(OperationArgument arg, Collection< Token > matching)
	{	
		// Replaces any earlier matching for the same argument; Hashtable throws
		// NullPointerException on a null argument or collection.
		this.matchings.put(arg, matching);
	}
	
	
	public Hashtable< OperationArgument, Collection< Token > > getMatchings()
	{
		return this.matchings;
	}
	
	public Token getMainToken()
	{
		return this.token;
	}
	
	public Operation getOperation()
	{
		return this.operation;
	}
	
	public String getOperationName()
	{
		// For example, an operation named Mix gives /mix.
		return "/" + this.operation.getName().toLowerCase();
	}
	
	public int compareTo(Object arg) {
		if (!(arg instanceof MatchedOperation))
		{
			return -1;
		}
		
		MatchedOperation mo2 = (MatchedOperation)arg;
		return this.token.compareScorePositionWith(mo2.token);
	}
}
