package com.torlavex.licensing;

/**
 * This is a specific kind of {@link LicenseException}.
 * Typically this exception occurs if the FlexLM server
 * is returning a licensing failure of no license available.
 */
public class LicenseNotAvailableException extends LicenseException
{
	private static final long serialVersionUID = -1122816218434964136L;

	public static final String CLASSNAME =
	 "LicenseExceptionNotAvailable";
	public static final String VERSION =
		"(%filespec: LicenseExceptionNotAvailable.java~6 %)";
	
	
	/**
	 * Construct a LicenseNotAvailableException
	 */
	public LicenseNotAvailableException(LicenseControl lc)
	{
		// Thrown by checkout and checkoutName on TL_NOLICENSEAVAILABLE, with the control's error
		// text at that moment.
		super(lc);
	}
	
	/**
	 * Construct a LicenseNotAvailableException
	 * @param message error message to use in exception
	 */
	public LicenseNotAvailableException (String message)
	{
		super(message);
	}
}
