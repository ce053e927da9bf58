/*
 * A checked FoxitException subtype that carries only an optional message.
 */
package BelroZa.exception;

public class FileAccessException extends FoxitException
{
	private static final long serialVersionUID = -5277884499218555829L;

	public FileAccessException()
	{
		super();
	}
	
	public FileAccessException(String message)
	{
		super(message);
	}
}
