package com.torlavex.licensing;

/** An instance of this class contains license information.
 * To check out a license, an appropriate License object should be created and the
 * {@link #Out()} method should be used.
 * @see {@link #Out()}
 * @see {@link #Out_Name()}
 * @see {@link #In()}
 * @see {@link #In_Name()}
 * @see {@link #Validate_License()}*/
public abstract class License
{
/** This indicates multiple licenses can be checked out for the same machine
 *  and user regardless of the version. 
 *  This value for duplicateGrouping parameter is used in
 *  {@link LicenseControlFactory#newLicense(int[] f, String key, int dupGroup,
										int numberOfLicenses, int lingerTime,
										int[] expiryDays)} and
  *  {@link LicenseControlFactory#newLicense(String f, String key, int dupGroup,
 int numberOfLicenses, int lingerTime,
 int[] expiryDays)}
										*/

	public static final int TL_NO_DUPLICATE = 0;
	
/** This indicates multiple licenses can be checked out from the same machine
 *  if the user is different. 
 *  This value for duplicateGrouping parameter is used in
 *  {@link LicenseControlFactory#newLicense(int[] f, String key, int dupGroup,
										int numberOfLicenses, int lingerTime,
										int[] expiryDays)} and
  *  {@link LicenseControlFactory#newLicense(String f, String key, int dupGroup,
 int numberOfLicenses, int lingerTime,
 int[] expiryDays)}
										*/
	public static final int TL_UHD_DUPLICATE = 1;

	/** This indicates multiple licenses can be checked out regardless of version.
 *  This value for duplicateGrouping parameter is used in
  *  {@link LicenseControlFactory#newLicense(int[] f, String key, int dupGroup,
 int numberOfLicenses, int lingerTime,
 int[] expiryDays)} and
  *  {@link LicenseControlFactory#newLicense(String f, String key, int dupGroup,
 int numberOfLicenses, int lingerTime,
 int[] expiryDays)} */
	public static final int TL_V_DUPLICATE = 2;

	/** This indicates multiple licenses cannot be checked out even if version and user are different. 
 * This value for duplicateGrouping parameter is used in
  *  {@link LicenseControlFactory#newLicense(int[] f, String key, int dupGroup,
 int numberOfLicenses, int lingerTime,
 int[] expiryDays)} and
  *  {@link LicenseControlFactory#newLicense(String f, String key, int dupGroup,
 int numberOfLicenses, int lingerTime,
 int[] expiryDays)} 
	*/
 
	public static final int TL_UHDV_DUPLICATE = 3;

/** This indicates multiple licenses cannot be checked out in the same machine even for different users. 
  * This value for duplicateGrouping parameter is used in
  *  {@link LicenseControlFactory#newLicense(int[] f, String key, int dupGroup,
 int numberOfLicenses, int lingerTime,
 int[] expiryDays)} and
  *  {@link LicenseControlFactory#newLicense(String f, String key, int dupGroup,
 int numberOfLicenses, int lingerTime,
 int[] expiryDays)}  
 */  
	public static final int TL_UH_DUPLICATE = 4;


	/**
	 * Set only by the int[] constructor. featureName is set only by the String constructor, so
	 * exactly one of them is non-null.
	 */
	private int[] featureArray;
	
	private String keyString;
	
	private int duplicateGrouping;
	
	private String featureName;
	
	private int lingerTime;
	
	private int numberOfLicenses;
	
	/**
	 * The caller's own array is kept, not a copy. Checkout writes days-to-expiry into element 0,
	 * and the caller reads it through its own reference.
	 */
	private int[] expiryDays;
	
	/**
	 * No constructor sets this. It stays null until setLicensePath() is called.
	 */
	private String licensePath;
	
	
	/**
	 * No argument checks here. Any validation happens in the LicenseControlFactory.newLicense
	 * overloads.
	 */
	public License(int[] f, String key, int dupGroup, int noOflicenses, int lingTime,int expDays[])
	{
		featureArray = f;
		keyString = key;
		duplicateGrouping = dupGroup;
		numberOfLicenses = noOflicenses;
		lingerTime = lingTime;
		expiryDays = expDays;
	
	}
	public License(String fName, String key, int dupGroup, int noOfLics, int lingTime,int expDays[])
	{
		featureName = fName;
		keyString = key;
		duplicateGrouping = dupGroup;
		numberOfLicenses = noOfLics;
		lingerTime = lingTime;
		expiryDays = expDays;
	
	}

	/**Checks out the licenses required for the feature and the associated key.
	 * This method delegates to the singleton instance of {@link FLEXLicenseControl}.
	 *@throws {@link LicenseException} if there is some problem in 
	 *checking out the license.*/
	public abstract void Out() throws LicenseException;
   
	/**Checks out the licenses required for the feature, whose name is provided,and the associated key.
	 * This method delegates to the singleton instance of {@link FLEXLicenseControl}.
	 *@throws {@link LicenseException} if there is some problem in 
	 *checking out the license.*/
	public abstract void Out_Name() throws LicenseException;
	
	/**Checks in the licenses previously checked out for the associated feature and the key.
	 * A valid license must have previously been checked out for the feature and key. This method delegates to
	 * the singleton instance of {@link FLEXLicenseControl}.
	 *@throws {@link LicenseException} if there is some problem in 
	 *checking in the license.*/
	public abstract void In() throws LicenseException;

	/**Checks in the licenses previously checked out for the associated feature and the key.
	 * A valid license must have previously been checked out for the feature and key. This method delegates to
	 * the singleton instance of {@link FLEXLicenseControl}.
	 *@throws {@link LicenseException} if there is some problem in 
	 *checking in the license.*/
	public abstract void In_Name() throws LicenseException;
	
	/**Validates FLEXLM License File*/
	public abstract void Validate_License() throws LicenseException;
	public abstract void SetNoLicenseWizard() throws LicenseException;

	/**Returns the feature.
	 */
	public int[] getFeature()
	{
		// Returns the stored array itself. Changing it changes what checkout sends and what
		// heartbeat lookups match.
		return featureArray;
	}
	
	/**
	 * May carry the user-name prefix added by the factory. Checkin and heartbeat lookups use this
	 * full string.
	 */
	public String getKeyString()
	{
		return keyString;
	}
	public int getDuplicateGrouping()
	{
		return duplicateGrouping;
	}
	
	public String getFeatureName()
	{
		return featureName;
	}
	
	public int getNumberOfLicenses()
	{
		return numberOfLicenses;
	}
	
	public int getLingerTime()
	{
		return lingerTime;
	}
	
	public int[] getExpiryDays()
	{
		// The same array passed to the constructor. After checkout, element 0 holds the value from
		// the native call.
		return expiryDays;
	}

	public String getLicensePath()
	{
		return licensePath;
	}

	public void setLicensePath(String licPath)
	{
		licensePath = licPath;

	}
		
}
