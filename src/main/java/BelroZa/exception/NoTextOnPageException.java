/*
 * Checked FoxitException subtype whose constructors just pass an optional message upward.
 */
package BelroZa.exception;

public class NoTextOnPageException extends FoxitException
{
	private static final long serialVersionUID = 8907582728504500920L;

	public NoTextOnPageException()
	{
		super();
	}
	
	public NoTextOnPageException(String message)
	{
		super(message);
	}
}
