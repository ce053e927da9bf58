/*
 * Checked FoxitException subtype carrying only the message handed to its constructor, if any.
 */
package BelroZa.exception;

public class StatusException extends FoxitException
{
	private static final long serialVersionUID = 4604677950781984397L;

	public StatusException()
	{
		super();
	}
	
	public StatusException(String message)
	{
		super(message);
	}
}
