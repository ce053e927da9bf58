/*
 * Abstract checked base of these exceptions, so one catch of FoxitException covers every subtype.
 */
package BelroZa.exception;

public abstract class FoxitException extends Exception
{
	private static final long serialVersionUID = 9198341941102320942L;

	public FoxitException()
	{
		super();
	}
	
	public FoxitException(String message)
	{
		super(message);
	}
}
