/*
 * Checked FoxitException subtype, constructed empty or with a message and adding no behaviour.
 */
package BelroZa.exception;

public class PasswordException extends FoxitException
{
	private static final long serialVersionUID = 7677693059429599922L;

	public PasswordException()
	{
		super();
	}
	
	public PasswordException(String message)
	{
		super(message);
	}
}
