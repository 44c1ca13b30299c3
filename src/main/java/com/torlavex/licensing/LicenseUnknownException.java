package com.torlavex.licensing;

/**
 * This is a specific kind of {@link LicenseException}.
 * Typically this exception occurs if the FlexLM server
 * is returning a licensing failure that is not handled
 * by a more specific exception.
 */
public class LicenseUnknownException extends LicenseException
{
	private static final long serialVersionUID = -4439621801332278685L;

	public static final String CLASSNAME =
	 "LicenseExceptionUnknown";
	public static final String VERSION =
		"(%filespec: LicenseExceptionUnknown.java~6 %)";
	
	
	/**
	 * Construct a LicenseUnknownException
	 */
	public LicenseUnknownException(LicenseControl lc)
	{
		// Catch-all for native codes with no specific exception, including every failed checkin
		// and checkinname.
		super(lc);
	}
	
	/**
	 * Construct a LicenseUnknownException
	 * @param message error message to use in exception
	 */
	public LicenseUnknownException (String message)
	{
		super(message);
	}
}
