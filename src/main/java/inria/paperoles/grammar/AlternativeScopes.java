/*
 * Maps each Scope to the sorted set of integer types it can serve, and also keeps every type
 * passed to addScope in one set so contains can answer without searching the map. getScope scans
 * the keys in Scope order and returns the first scope whose set holds the type, or null if none
 * does.
 */
package inria.paperoles.grammar;

import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class AlternativeScopes extends TreeMap<Scope, AltScope>
{
	TreeSet<Integer> types = new TreeSet<Integer>();
	
	public void addScope(Scope scope, int type)
	{
		if (containsKey(scope))
			get(scope).add(type);
		else
			put(scope, new AltScope(type));
		types.add(new Integer(type));
	}

	public Scope getScope(int type)
	{
		// retourner la portee associée au type
		Set<Scope> keySet = keySet();
		for (Scope scope : keySet)
		{
			if (get(scope) != null && get(scope).contains(new Integer(type)))
				return scope;
		}
		return null;
	}
	
	public Set<Scope> getScopes()
	{
		return keySet();
	}

	public boolean contains(int type) 
	{
		return types.contains(new Integer(type));
	}
	
	/**
	 * A scope with no entry is reported as having only its own type; otherwise its types come back
	 * in ascending order, for example a set holding 3 and 1 gives [1, 3].
	 */
	public int[] getTypes(Scope scope)
	{
		AltScope as = get(scope);
		if (as == null)
		{
			int[] types = new int[1];
			types[0] = scope.getType();
			return types;
		}
		else
		{
			int[] types = new int[as.size()];
			int i = 0;
			for (Integer type: as)
				types[i++] = type.intValue();
			return types;
		}	
	}
}
