/*
 * Checked FoxitException subtype with no fields besides its serialization version number.
 */
package BelroZa.exception;

public class ParameterException extends FoxitException
{
	private static final long serialVersionUID = -5078779351560862303L;

	public ParameterException()
	{
		super();
	}
	
	public ParameterException(String message)
	{
		super(message);
	}
}
