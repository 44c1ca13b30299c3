package com.torlavex.licensing;

/**
 * Every operation below forwards to the one shared FLEXLicenseControl. The first call creates it
 * through getInstance(), which also loads the native library.
 */
class FLEXLicense extends License
{
	public FLEXLicense(int[] f, String key, int dupGroup, int noOlicenses, int lingTime,int expiryDays[])
	{
		super(f, key, dupGroup, noOlicenses, lingTime,expiryDays);
	}
	public FLEXLicense(String f, String key, int dupGroup, int noOlicenses, int lingTime,int expiryDays[])
	{
		super(f, key, dupGroup, noOlicenses, lingTime,expiryDays);
	}
	
	
	// checks out the licenses required for the feature and key
	// delegates to the singleton instance
	public void Out() throws LicenseException
	{
		FLEXLicenseControl.getInstance().checkout(this);
	}
	
	// checks out the licenses required for the feature and key
	// delegates to the singleton instance
	public void Out_Name() throws LicenseException
	{
		FLEXLicenseControl.getInstance().checkoutName(this);
	}
	
	// checks in the licenses previously checked out for the feature and key
	// delegates to the singleton instance
	public void In() throws LicenseException
	{
		FLEXLicenseControl.getInstance().checkin(this);
	}
	
	// checks in the licenses previously checked out for the feature and key
	// delegates to the singleton instance
	public void In_Name() throws LicenseException
	{
		FLEXLicenseControl.getInstance().checkinname(this);
	}
	
	
	public void Validate_License() throws LicenseException
	{
		FLEXLicenseControl.getInstance().validate_license(this);
	}
	
	// provides a unique identifier for this license object
	public String toString()
	{
		// Built from the identity hash, not from feature or key, so the text stays the same when
		// the license's fields or arrays change.
		Integer i = new Integer(System.identityHashCode(this));
		return i.toString();
	}
	
	public void SetNoLicenseWizard() throws LicenseException
	{
		FLEXLicenseControl.getInstance().setNoLicenseWizard();
	}
}
