package com.torlavex.licensing;

/**
 *The factory class for {@link LicenseControl}s and {@link License}s.
 */
public class LicenseControlFactory
{
	/**
	 * Shared control. Once created, later calls return it and ignore their licPath and
	 * versiondate.
	 */
	private static LicenseControl control = null;

/** This is used to separate session id and user name
 */
 private static final String USER_NAME_AND_SESSION_ID_SEPARATOR = "#@%$@#";

	/**
	 * @param licPath : path to the license server; may be null.
	 * @param versiondate : version date passed to the native initialization
	 * @return LicenseControl : object which provides access to a subset of FlexLM C API
	 * @throws {@link LicenseConfigurationException} when the native library
	 * cannot be loaded.
	 *<p>
	 * The FlexLM C API is made available as a set of Java classes.
	 * The calls include
	 * <ul>
	 * <li>Out(), FlexLM C API calls for Flexera
	 * interface</li>
	 * <li>In(), FlexLM C API calls for Flexera
	 * interface</li>
	 * </ul>
	 * In addition, callbacks are available through the interface to
	 * support heartbeat notification.
	 */
	
	public static synchronized LicenseControl getLicenseControl(String licPath,int[] versiondate)
		throws LicenseException 
	{
		// Only the first call's arguments reach the native initialize. The constructor also makes
		// this object the one FLEXLicenseControl.getInstance() returns.
		if(control == null){
			try {
				control = new FLEXLicenseControl (licPath, versiondate);
			} catch (LicenseException e)
			{
				throw e;
			}
		}
		return control;
	}
	/**
	 * This is used to create a {@link License} object.
	 * @param f Base license features.
	 * @param key Required for checkout and checkin
	 * @param dupGroup Any one of the following:
			* {@link License#TL_NO_DUPLICATE},
			* {@link License#TL_UHD_DUPLICATE},
			* {@link License#TL_V_DUPLICATE},
			* {@link License#TL_UHDV_DUPLICATE},
			* {@link License#TL_UH_DUPLICATE}; representing the multiple checkout rules.
	 * @param numberOflicenses The number of licenses to obtain for a single checkout.
	 * @param lingerTime Amount of time to keep the license checked out after it is checked in.
	 * @param expiryDays Number of days left before the license expires. Callee passes an integer array of size one. Callee should check whether the array has any values or not after the checkout.
*/
	public static License newLicense(int[] f, String key, int dupGroup, int numberOflicenses, int lingerTime,int expiryDays[])
	{
		// This overload checks nothing. A null feature or key reaches the native calls as is.
		License lic = new FLEXLicense(f, key, dupGroup, numberOflicenses, lingerTime,expiryDays);
		
		return lic;
	}
	
	/**
	 * This is used to create a {@link License} object.
	 * @param f Base license features.
	 * @param userName Used to separate sessions based on user names
	 * @param key Required for checkout and checkin
	 * @param dupGroup Any one of the following:
			* {@link License#TL_NO_DUPLICATE},
			* {@link License#TL_UHD_DUPLICATE},
			* {@link License#TL_V_DUPLICATE},
			* {@link License#TL_UHDV_DUPLICATE},
			* {@link License#TL_UH_DUPLICATE}; representing the multiple checkout rules.
	 * @param numberOfLicenses The number of licenses to obtain for a single checkout.
	 * @param lingerTime Amount of time to keep the license checked out after it is checked in.
	 * @param expiryDays Number of days left before the license expires. Callee passes an integer array of size one. Callee should check whether the array has any values or not after the checkout.
*/
	public static License newLicense(int[] f, String userName, String key, int dupGroup, int numberOfLicenses, int lingerTime,int expiryDays[])  throws LicenseException
	{
		if (f == null)
		{
			throw new LicenseInvalidInputException("Invalid feature details");
		}

		// Both null and empty keys are rejected.
		if (key == null || key.length() == 0)
		{
			throw new LicenseInvalidInputException("Invalid key");
		}


		// An empty user name passes; only null is rejected.
		if (userName == null)
		{
			throw new LicenseInvalidInputException("User Name null");
		}

		// Zero is accepted for all three values; only negatives are rejected.
		if ((dupGroup < 0) || (numberOfLicenses < 0) ||
			(lingerTime < 0))
		{
			throw new LicenseInvalidInputException("dupGroup or numberOfLicenses or " + "lingerTimeshould be greater than 0.");
		}
		// The user name becomes part of the key sent on checkout and checkin. For example, user
		// "u1" with key "k1" gives "u1#@%$@#k1", and an empty user name gives a key starting with
		// the separator.
		key = userName +USER_NAME_AND_SESSION_ID_SEPARATOR+ key;

		License lic = new FLEXLicense(f, key, dupGroup, numberOfLicenses, lingerTime,expiryDays);
		
		return lic;
	}
	/**
	 * This is used to create a {@link License} object.
	 * @param featName Name of the Base license feature whose details are provided in 
	 * &quot;licensepath&quot; file.
	 * @param key Required for checkout and checkin
	 * @param dupGroup Any one of the following:
			* {@link License#TL_NO_DUPLICATE},
			* {@link License#TL_UHD_DUPLICATE},
			* {@link License#TL_V_DUPLICATE},
			* {@link License#TL_UHDV_DUPLICATE},
			* {@link License#TL_UH_DUPLICATE}; representing the multiple checkout rules.
	 * @param numberOflicenses The number of licenses to obtain for a single checkout.
	 * @param lingerTime Amount of time to keep the license checked out after it is checked in.
	 * @param expiryDays Number of days left before the license expires. Callee passes an integer array of size one. Callee should check whether the array has any values or not after the checkout.
*/
	public static License newLicense(String featName, String key, int dupGroup, int numberOflicenses, int lingerTime,int expiryDays[])throws LicenseException
	{
		// No range checks on dupGroup, license count or linger time in this overload.
		if (featName == null || featName.length() == 0)
		{
			throw new LicenseInvalidInputException("Invalid feature name");
		}
		if (key == null || key.length() == 0)
		{
			throw new LicenseInvalidInputException("Invalid key");
		}
		License lic = new FLEXLicense(featName, key, dupGroup, numberOflicenses, lingerTime,expiryDays);
		
		return lic;
	}
	/**
	 * This is used to create a {@link License} object.
	 * @param feature_name Name of the Base license feature whose details are provided in 
	 * &quot;licensepath&quot; file.
	 * @param userName Used to separate sessions based on user names
	 * @param key Required for checkout and checkin
	 * @param dupGroup Any one of the following:
			* {@link License#TL_NO_DUPLICATE},
			* {@link License#TL_UHD_DUPLICATE},
			* {@link License#TL_V_DUPLICATE},
			* {@link License#TL_UHDV_DUPLICATE},
			* {@link License#TL_UH_DUPLICATE}; representing the multiple checkout rules.
	 * @param numberOflicenses The number of licenses to obtain for a single checkout.
	 * @param lingerTime Amount of time to keep the license checked out after it is checked in.
	 * @param expiryDays Number of days left before the license expires. Callee passes an integer array of size one. Callee should check whether the array has any values or not after the checkout.
*/
	public static License newLicense(String feature_name, String userName, String key, int dupGroup, int numberOflicenses, int lingerTime,int expiryDays[])  throws LicenseException
	{
		// Unlike the feature-array user overload, dupGroup, license count and linger time are not
		// range-checked here.
		if (feature_name == null || feature_name.length() == 0)
		{
			throw new LicenseInvalidInputException("Invalid feature name");
		}

		if (key == null || key.length() == 0)
		{
			throw new LicenseInvalidInputException("Invalid key");
		}

		if (userName == null)
		{
			throw new LicenseInvalidInputException("User Name null");
		}

		// Same prefixing as the feature-array overload, so checkin must use a license built with
		// the same user name and key.
		key = userName +USER_NAME_AND_SESSION_ID_SEPARATOR+ key;
		License lic = new FLEXLicense(feature_name, key, dupGroup, numberOflicenses, lingerTime,expiryDays);
		
		return lic;
	}
}
