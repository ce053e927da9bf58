/*
 * Checked FoxitException subtype; its two constructors mirror the superclass ones exactly.
 */
package BelroZa.exception;

public class UnparsedPageException extends FoxitException
{
	private static final long serialVersionUID = -8888918295071067995L;

	public UnparsedPageException()
	{
		super();
	}
	
	public UnparsedPageException(String message)
	{
		super(message);
	}
}
