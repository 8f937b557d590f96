/*
 * Links two tokens as a connection that records a timestamp and always reports connection level
 * 100.
 */
package inria.paperoles.grammar;

public class WeakConnection
	extends
		Connection
{
	long	timestamp;
	
	public WeakConnection (long timestamp, Token source, Token destination)
	{
		super (source, destination);
		this.timestamp = timestamp;
	}
	
	long getTimestamp ()
	{
		return timestamp;
	}

	@Override
	public int getConnectionLevel ()
	{
		return 100;
	}

}
