/*
 * Checked FoxitException subtype with a no-argument constructor and a message constructor, and
 * nothing more.
 */
package BelroZa.exception;

public class InvalidLicenseException extends FoxitException
{
	private static final long serialVersionUID = -3405776690109175868L;

	public InvalidLicenseException()
	{
		super();
	}
	
	public InvalidLicenseException(String message)
	{
		super(message);
	}
}
