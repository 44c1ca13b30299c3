package com.torlavex.licensing;

/**
 * This is a specific kind of {@link LicenseException}.
 * It is thrown when the licensing library has not been initialized.
 */
public class LicenseNotInitializedException extends LicenseException
{
	private static final long serialVersionUID = 3216128444835382368L;

	public static final String CLASSNAME =
	 "LicenseNotInitializedException";

public static final String VERSION =
	"(%filespec: LicenseNotInitializedException.java~1 %)";

	/**
	 * Thrown by checkServerVersion when the native check reports TL_NOTINITIALIZED.
	 */
	public LicenseNotInitializedException (LicenseControl lc)
	{
		super (lc);
	}
	public LicenseNotInitializedException(String message)
	{
		super(message);
	}
}
