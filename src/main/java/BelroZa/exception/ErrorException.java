/*
 * Checked FoxitException subtype with no extra state, built with or without a message.
 */
package BelroZa.exception;

public class ErrorException extends FoxitException
{
	private static final long serialVersionUID = 5254980548302558473L;

	public ErrorException()
	{
		super();
	}
	
	public ErrorException(String message)
	{
		super(message);
	}
}
