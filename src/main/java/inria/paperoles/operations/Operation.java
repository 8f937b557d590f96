/*
 * Describes a gesture operation by name, an ordered argument list and a return type, with the int
 * constants below serving as both argument types and return types. Argument order matters:
 * OperationArgument finds its index by looking itself up here, and getArgumentsForMatching
 * re-sorts the arguments through their compareTo. The copy constructor copies each argument and
 * points the copy at the new operation.
 */
package inria.paperoles.operations;

import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import org.ximtec.igesture.core.DefaultDataObject;

public class Operation extends DefaultDataObject{
	
	public static final int POINTS		= 0;
	public static final int XRANGE		= 1;
	public static final int START 		= 2;
	public static final int CENTER 		= 3;
	public static final int PARAMETER 	= 4;
	
	String name;
	Vector<OperationArgument> arguments;
	int returnType = CENTER;
	
	public Operation(String name)
	{
		// Only this constructor lower-cases the name; setName stores it as given.
		this.name = name.toLowerCase();
		this.arguments = new Vector<OperationArgument>();
	}
	
	public Operation()
	{
		this.arguments = new Vector<OperationArgument>();		
	}
	
	public Operation(Operation operation)
	{
		this(operation.name);
		this.returnType = operation.returnType;
		
		for (OperationArgument argument : operation.arguments)
		{
			OperationArgument copy = new OperationArgument(argument);
			// Repointed so that getIndex on the copy finds its position in this operation rather
			// than in the source.
			copy.operation = this;
			this.addArgument(copy);
		}
	}
	
	
	
	public void addArgument(OperationArgument arg)
	{
		this.arguments.add(arg);
	}
	
	public int getIndexOfArgument(OperationArgument arg)
	{
		return this.arguments.indexOf(arg);
	}
	
	public void addArgument(OperationArgument arg, int index)
	{
		this.arguments.add(index, arg);
	}
	
	public Vector<OperationArgument> getArguments()
	{
		return this.arguments;
	}
	
	public SortedSet<OperationArgument> getArgumentsForMatching()
	{
		// Fresh TreeSet ordered by OperationArgument.compareTo, named arguments first and then by
		// position; for example, [$1 unnamed, $2 named, $3 unnamed] comes out as $2, $1, $3.
		return new TreeSet<OperationArgument> (this.arguments);
	}
	
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public String getName()
	{
		return this.name;
	}
	
	public String toString()
	{
		return this.name;
	}
	
	public String definition()
	{
		String str = name + "(";
		
		int i = 0;
		for (OperationArgument argument : this.arguments)
		{
			if (i != 0)
			{
				str += ", " ;	
			} 
			
			// For example, name mix with a plain and a repeated argument gives mix($1, $2*).
			str += "$" + (++i) + ((argument.isRepeated()) ? "*" : "");
		}
		
		str += ")";
		
		return str;
	}
	
	public void removeArgument(OperationArgument argument)
	{
		this.arguments.remove(argument);
	}
	
	public int getReturnType()
	{
		return this.returnType;
	}
	
	public void setReturnType(int type)
	{
		this.returnType = type;
	}
}
