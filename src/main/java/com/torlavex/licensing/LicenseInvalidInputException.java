package com.torlavex.licensing;

/**
 * This is a check for whether the License Object's data members are
 * properly set.
 */
public class LicenseInvalidInputException extends LicenseException
{
	String _message = null;

	private static final long serialVersionUID = -7263136954320202913L;

	public static final String CLASSNAME =
	 "LicenseExceptionInavlidInput";
	public static final String VERSION =
		"(%filespec: LicenseInvalidInputException.java~2 %)";

	/**
	 * Construct a LicenseInvalidInputException
	 */
	public LicenseInvalidInputException(LicenseControl lc)
	{
		super(lc);
	}
	
/**
	 * Construct a LicenseInvalidInputException
	 * @param message error message to use in exception
	 */
	public LicenseInvalidInputException (String message)
	{
		super(message);
		// Kept so toString() can return the bare message.
		_message = message;
	}
	/** Returns the error message*/
	public String toString()
	{
		// Only the message, with no class name. For an instance built from a control, _message
		// stays null and this returns null.
		return _message;
	}
}
