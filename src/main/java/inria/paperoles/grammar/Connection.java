package inria.paperoles.grammar;

public class Connection implements Comparable
{

/**
 * source and connected take the roots when present and stay null otherwise; token1 and token2 keep
 * the originals.
 */
public Connection (Token tok1, Token tok2)
{
	if (tok1.getRoot() != null)
		this.source = tok1.getRoot();
	if (tok2.getRoot() != null)
		this.connected = tok2.getRoot();
	this.token1 = tok1;
	this.token2 = tok2;
}

Token source;
Token connected;
Token token1;
Token token2;


/**
 * Equal when both point to the same connected root, whatever the source.
 */
@Override
public boolean equals(Object connection)
{	
	if (this.connected == ((Connection)connection).connected)
			return true;
	return false;
}

/**
 * Donne le niveau de la connexion. Une connexion de second niveau est une connexion reliant
 * un composant initial au composant déjà lié. Etc.
 */
int getConnectionLevel()
{
	return 1;
}

/**
 * Orders by the x of the connected token's first stroke, then by drawing time.
 */
@Override
public int compareTo(Object o2)
{
	if (equals(o2))
		return 0;
	Connection con2 = (Connection) o2;
	double x = this.connected.getFirstStroke().getBounds().getX(), x2 = con2.connected.getFirstStroke().getBounds().getX();
	if (x < x2)
		return -1;
	else if (x > x2)
		return 1;
	else // strokes starting at the same place: the one drawn first comes first
		return Long.compare(this.connected.getFirstStroke().getFirstTimestamp(), con2.connected.getFirstStroke().getFirstTimestamp());
}

public String toString()
{
	return "=>" + connected.getClass();
}

}
