package com.torlavex.licensing;

/**
 * This is a specific kind of {@link LicenseException}.
 * Typically this exception occurs if the native library
 * is missing.
 */
public class LicenseConfigurationException extends LicenseException
{
	private static final long serialVersionUID = 3859904779970076603L;

	public static final String CLASSNAME =
	 "LicenseConfigurationException";
	public static final String VERSION =
		"(%filespec: LicenseConfigurationException.java~6 %)";
	
	
	/**
	 * Construct a LicenseConfigurationException
	 * @param message error message to use in exception
	 */
	public LicenseConfigurationException(String message)
	{
		// Only a message constructor: it is thrown while loading the native library, before any
		// control error text exists.
		super(message);
	}
}
