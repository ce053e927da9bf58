/*
 * Checked FoxitException subtype; callers must declare or catch it, as it extends Exception.
 */
package BelroZa.exception;

public class SearchNotFoundException extends FoxitException
{
	private static final long serialVersionUID = 4946885427679704403L;

	public SearchNotFoundException()
	{
		super();
	}
	
	public SearchNotFoundException(String message)
	{
		super(message);
	}
}
