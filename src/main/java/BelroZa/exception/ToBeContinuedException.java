package BelroZa.exception;

/**
 * Thrown when an operation is not yet finished and must be called again.
 */
public class ToBeContinuedException extends FoxitException {

	private static final long serialVersionUID = -8239562433766138401L;

	/**
	 * default Ctor
	 */
	public ToBeContinuedException()
	{
		super();
	}
	
	/**
	 * Ctor includes message
	 * @param message
	 */
	public ToBeContinuedException(String message)
	{
		super(message);
	}
}
