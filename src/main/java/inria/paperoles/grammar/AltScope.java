/*
 * Holds a sorted set of integer scope types, created with one type already in it.
 */
package inria.paperoles.grammar;

import java.util.TreeSet;

public class AltScope  extends TreeSet<Integer> {


	
	AltScope(int type)
	{
		addType(type);
	}

	void addType(int type) 
	{
		add(new Integer(type));
	}


}
