/*
 * Checked FoxitException subtype; both constructors only forward to the superclass.
 */
package BelroZa.exception;

public class MemoryException extends FoxitException
{
	private static final long serialVersionUID = 9089324558358476427L;

	public MemoryException()
	{
		super();
	}
	
	public MemoryException(String message)
	{
		super(message);
	}
}
