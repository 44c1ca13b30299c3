package com.torlavex.licensing;

/** This is a base class for all Flex exceptions.
 */

public abstract class LicenseException extends Exception
{
	String licenseError;
   /**
    * Construct a LicenseException holding the error string of the given control.
    */
	public LicenseException(LicenseControl lc)
	{
		super();//error message is not necessary
		// The text is read when the exception is created, so it reflects the native state at that
		// moment.
		licenseError = lc.getErrorString();
	}

	public LicenseException(String message)
	{
		super(message);
	}
	
	public String getLicenseError()
	{
		return licenseError;
	}
	
	public String toString()
	{
		String strng = super.toString();
		// With the message constructor, licenseError is null and the second line reads "null".
		return strng + "\n" + licenseError;
	}
}
