/*
 * Describes one argument of an Operation: an optional parameter name, a type taken from
 * Operation's constants, a repeated flag and a back-reference to its operation. Its position is
 * not stored; it is looked up in that operation's argument list. That list position also orders
 * arguments when they are sorted.
 */
package inria.paperoles.operations;

import org.ximtec.igesture.core.DefaultDataObject;

public class OperationArgument extends DefaultDataObject implements Comparable<OperationArgument> {
			
	String parameter_name = "";
	int type = Operation.POINTS;
	boolean repeated = false;
	Operation operation;
	
	
	public OperationArgument(Operation operation)
	{
		this.operation = operation;
	}
	
	public OperationArgument(OperationArgument argument)
	{
		// Copies every field, including the operation reference, so a copy meant for another
		// operation must be repointed, as Operation's copy constructor does.
		this(argument.operation, argument.parameter_name, argument.type, argument.repeated);
	}
	
	public OperationArgument(Operation operation, int type)
	{
		this.type = type;
		this.operation = operation;			
	}
	
	public OperationArgument(Operation operation, String parameter_name, int type)
	{
		this.parameter_name = parameter_name.toLowerCase();
		this.operation = operation;
		this.type = type;
	}
	
	public OperationArgument(Operation operation, String parameter_name, int type, boolean repeated)
	{
		this.parameter_name = parameter_name.toLowerCase();
		this.type = type;
		this.operation = operation;	
		this.repeated = repeated;
	}
	
	public void setRepeated(boolean repeated)
	{
		this.repeated = repeated;
	}
	
	public void setType(int type)
	{
		this.type = type;
	}
	public void setParameterName(String name)
	{
		// Unlike the constructors, this stores the name unchanged; getParameterName lower-cases it
		// on read, but compareTo reads the raw field.
		this.parameter_name = name;
	}
	
	public String getParameterName()
	{
		return this.parameter_name.toLowerCase();
	}
	
	public boolean isRepeated()
	{
		return this.repeated;
	}
	public int getType()
	{
		return type;
	}
	
	public int getIndex()
	{
		// Returns -1 when this argument is absent from its operation's list, as Vector.indexOf
		// does.
		return this.operation.getIndexOfArgument(this);
	}
	
	// Named arguments come before unnamed ones; otherwise ordered by position.
	public int compareTo(OperationArgument arg)
	{
		if (this.equals(arg))
			return 0;
		
		if (("".equals(this.parameter_name) || this.parameter_name == null) && !("".equals(arg.parameter_name) || arg.parameter_name == null))
		{
			return 1;
		}
		
		if (("".equals(arg.parameter_name) || arg.parameter_name == null) && (!"".equals(this.parameter_name) && this.parameter_name != null))
		{
			return -1;
		}
	
		// Both named or both unnamed: the lower index sorts first, so indexes 2 and 0 give 1.
		if (this.getIndex() <= arg.getIndex())
		{
			return -1;
		}
		
		return 1;
	}
}
