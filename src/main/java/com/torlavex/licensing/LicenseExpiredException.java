package com.torlavex.licensing;

/**
 * This is a specific kind of {@link LicenseException}.
 * Typically this exception occurs if the FlexLM server
 * is returning a licensing failure of LICENSE_EXPIRED. 
 */
public class LicenseExpiredException extends LicenseException
{
	private static final long serialVersionUID = -7263136954320202913L;

	public static final String CLASSNAME =
	 "LicenseExceptionExpired";
	public static final String VERSION =
		"(%filespec: LicenseExceptionExpired.java~6 %)";
	
	
	/**
	 * Construct a LicenseExpiredException
	 */
	public LicenseExpiredException(LicenseControl lc)
	{
		// Thrown by checkout and checkoutName on TL_LICENSEEXPIRED, with the control's error text
		// at that moment.
		super(lc);
	}
	
/**
	 * Construct a LicenseExpiredException
	 * @param message error message to use in exception
	 */
	public LicenseExpiredException (String message)
	{
		super(message);
	}
}
