/*
 * Sorted set of connections leaving one source token, ordered by Connection's comparison.
 * getConnectedTokens follows connections transitively, through each reached token's own
 * connections, and gathers every token reached except the source; the visited set stops cycles.
 */
package inria.paperoles.grammar;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public class Connections extends TreeSet<Connection>
{
	Token source;

	public Connections (Token source)
	{
		this.source = source;
	}
	
	public void addConnection(Connection connection)
	{
		add(connection);
	}
	
	public void removeConnection(Connection connection)
	{
		remove(connection);
	}
	
	public String toString()
	{
		String text = "";
		for (Connection con : this)
			text += con.toString() + "\n";
		return text;
	}
	
	Collection<Token> getConnectedTokens()
	{
		Set<Token> set = new HashSet<Token>();
		for (Connection connection : this)
		{
			addSubTokens(set, connection.connected);
		}
		return set;
	}

	private void addSubTokens(Set<Token> set, Token token)
	{
		// Stopping at the source keeps it out of the result even when a chain of connections leads
		// back to it.
		if (set.contains(token) || token == source)
			return;
		else
		{
			set.add(token);
			for (Connection connection : token.connections)
			{
				addSubTokens(set, connection.connected);
			}
		}
	}
}
