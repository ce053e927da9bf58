/*
 * Checked FoxitException subtype holding nothing beyond an optional message string.
 */
package BelroZa.exception;

public class FormatException extends FoxitException
{
	private static final long serialVersionUID = -8233216374385182599L;

	public FormatException()
	{
		super();
	}
	
	public FormatException(String message)
	{
		super(message);
	}
}
