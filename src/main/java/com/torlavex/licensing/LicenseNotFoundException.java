package com.torlavex.licensing;

/**
 * This is a specific kind of {@link LicenseException}.
 * Typically this exception occurs if the FlexLM server
 * is not able to find the object's features.
 */
public class LicenseNotFoundException extends LicenseException
{
	private static final long serialVersionUID = -5051812969104786301L;

	public static final String CLASSNAME =
	 "LicenseExceptionNotFound";
	public static final String VERSION =
		"(%filespec: LicenseExceptionNotFound.java~6 %)";
	
	
	/**
	 * Construct a LicenseNotFoundException
	 */
	public LicenseNotFoundException(LicenseControl lc)
	{
		super(lc);
	}
	
	/**
	 * Construct a LicenseNotFoundException
	 * @param message error message to use in exception
	 */
	public LicenseNotFoundException (String message)
	{
		super(message);
	}
	
	public String toString()
	{
		// A fixed prompt followed by the control's error text. The exception's own message is not
		// included, and a message-built instance ends in "null".
		String prompt="Cannot validate feature, either the feature specified is incorrect or the license server is not accessible \n ";
		prompt = prompt + super.getLicenseError();
		return prompt;
	}

}
