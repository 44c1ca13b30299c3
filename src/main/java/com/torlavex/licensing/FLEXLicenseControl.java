/*
 * Connects License objects to the native library "tl_lic" and turns the library's integer status
 * codes into LicenseException subclasses. The constructor loads and initializes the library and
 * records itself as the shared instance that getInstance returns. Checkout methods pass a
 * License's fields to native code and add the License to checkedoutLicenses only on success;
 * checkin methods remove it only on success. Native heartbeat callbacks enter through
 * HeartbeatInternal, which looks the License up in that set and forwards the event to hbListener.
 * Most native-calling methods synchronize on this instance, so those calls never run at the same
 * time.
 */
package com.torlavex.licensing;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

//object that manages interaction with FLEX LM libraries
class FLEXLicenseControl implements LicenseControl
{
    //listener for heartbeat messages
    private LicenseHeartbeatListener hbListener = null;

    /**
     * setHeartbeatListener hands an instance of this inner class to native code. Its methods read
     * the outer object's checkedoutLicenses and hbListener, so callbacks only see licenses checked
     * out through this control.
     */
    class HeartbeatInternal				// called by native code
    {
	/**
	 * Arrays match only when their lengths match and every element matches in order, so {1,2} and
	 * {1,2,0} do not match.
	 */
	boolean sameFeature(int[] f1,int[] f2)
	{
	    if (f1.length !=f2.length)
		return false;
	    for (int i=0;i<f1.length;i++)
		{
		    if (f1[i] != f2[i])
			return false;
		}
	    return true;
	}
	
	/**
	 * Scans linearly and returns the first License whose key and feature array both match, or
	 * null. A null key matches only a null key. The set lock is held for the whole loop because
	 * iterating a synchronizedSet needs manual synchronization.
	 */
	License findLicense(int[] feature, String key)
	{
	    synchronized (checkedoutLicenses)
	    {
		for (Iterator iter=checkedoutLicenses.iterator(); iter.hasNext();)
	    {
		License lic = (License)iter.next();
		boolean keyEqual = false;
		if (lic.getKeyString() == null)
		    keyEqual = key == null;
		else
		    keyEqual = lic.getKeyString().equals(key);
		if (keyEqual && sameFeature(lic.getFeature(),feature))
		    return lic;
	    }
	    return null;  // no such feature in checkout set
	    }
	}
	
	// called from native code, with feature of license that dropped
	// (ignored if we never checked out this feature from the server)
	void reconnectFail(int[] feature, int numRetries, String key)
	{
	    // A drop for a feature and key that are not in the checked-out set is ignored. The event
	    // is also dropped when no listener has been set.
	    License lic = findLicense(feature, key);
	    if (lic != null)
		{
		    if (hbListener != null)
			{
			    hbListener.lostLicense(lic, numRetries);
			}
		}
	}
	
	// called from native code, with feature of license that reconnected
	// ignored if we never checked out this feature from the server
	void reconnectDone(int[] feature, int numRetries, String key)
	{
	    License lic = findLicense(feature, key);
	    if (lic != null)
		{
		    if (hbListener != null)
			{
			    hbListener.gotLicense(lic, numRetries);
			}
		}
	}
    }
    
    private static final int INITIAL_MAP_SIZE = 113;
    // Set of the FLEXLicenses which have been checked out.
    //
    private Set checkedoutLicenses = Collections.synchronizedSet(new HashSet(INITIAL_MAP_SIZE));
    
	// TELEM_LIC ERROR CODES
    private static final int TL_OK = 0;		/* Checkout succeeded  */
    /**
     * Native status codes are offsets from this base, so TL_LICENSEEXPIRED is 507 and
     * TL_NOTINITIALIZED is 510. No case below matches TL_FAILED, TL_MAXSTRING, TL_NOSERVER or
     * TL_NOUSER, so those codes land in the default branches.
     */
    private static final int TL_ERRBASE = 500;	/* Base for error codes */
    private static final int TL_FAILED = TL_ERRBASE + 1;	
    private static final int TL_NOSUCHFEATURE = TL_ERRBASE + 2;
    private static final int TL_NOLICENSEAVAILABLE = TL_ERRBASE + 3;
    private static final int TL_MAXSTRING = TL_ERRBASE + 4;
    private static final int TL_NOSERVER = TL_ERRBASE + 5;
    private static final int TL_NOUSER = TL_ERRBASE + 6;
    private static final int TL_LICENSEEXPIRED = TL_ERRBASE + 7;
    private static final int TL_WRONGSERVERVERSION = TL_ERRBASE + 8;
    private static final int TL_NOSUCHVERSION = TL_ERRBASE + 9;
    private static final int TL_NOTINITIALIZED = TL_ERRBASE + 10;
	
    // ******************************************************************
    //	Private variables
    // ******************************************************************
    
    // support id/password
    private static String supportId;
    private static String supportPw;
    /**
     * This flag belongs to the instance, while the two values it guards are static. It makes the
     * native fetch happen once per control object.
     */
    private boolean supportValuesExist = false;
    
    
    // ******************************************************************
    //	Singleton instantiation
    // ******************************************************************
    
    protected static FLEXLicenseControl instance; 
    
    /**
     * On the first call this builds a control with a null license path and the version array
     * {0,0,0}. The constructor stores itself in instance, so the new object is not assigned here.
     * The method is synchronized so that two threads calling it together do not both construct
     * one.
     */
    public static synchronized FLEXLicenseControl getInstance()
	throws LicenseConfigurationException
    {
	if (instance == null)
	    {
		try
		    {
			int[] nullVersion = new int[3];
			new FLEXLicenseControl (null, nullVersion);
		} catch (LicenseConfigurationException e)
		    {
			throw e;
		    }
	    }
	return instance;
    }
    
    // ******************************************************************
    //	Constructor and initialize()
    // ******************************************************************
    
    public FLEXLicenseControl (String licPath, int[] versionDate ) 
	throws LicenseConfigurationException
    {
	// instance is set before the library loads, so later getInstance calls return this object
	// instead of building another.
	instance = this;
	
	try
	{
	    // The JVM maps the name to the platform's library file name, for example libtl_lic.so or
	    // tl_lic.dll. The unchecked link error is rethrown as a checked
	    // LicenseConfigurationException.
	    System.loadLibrary("tl_lic");
	} catch (UnsatisfiedLinkError e)
	{
	    throw new LicenseConfigurationException(e.toString());
	}
	
	initialize(licPath, versionDate);
    }
    
    
    private static native int initialize (String licensePath, int[] versionDate);
    
    
    
    // ******************************************************************
    //	checkServerVersion()   - called for compatability check
    // ******************************************************************
    private static native int checkServerVersionNative(int feature[]);
    public synchronized void checkServerVersion(License lic)
	throws LicenseException
    {
	int rc;
	
	// Only TL_OK returns normally. Each exception takes this control, so its constructor records
	// getErrorString() at the moment it is thrown.
	rc = checkServerVersionNative(lic.getFeature());
	switch (rc)
	    {
		case TL_WRONGSERVERVERSION:
		    throw new LicenseBadServerVersionException(this);
		
		case TL_OK: 
		    return;
		
		
		case TL_NOTINITIALIZED:
		    throw new LicenseNotInitializedException(this);
		
		default:
		    throw new LicenseUnknownException(this);
	    }
    }
    
    // ******************************************************************
    //	heartbeat manager
    // ******************************************************************
    
    private static native void setHeartbeatListenerNative( HeartbeatInternal hb);
    private static native void useManualHeartbeatsNative();
    private static native int doHeartbeatNative();
    
    public void useManualHeartbeats()
    {
	useManualHeartbeatsNative();
    }
    
    /**
     * Synchronized on the same monitor as checkout and checkin, so a manual heartbeat never
     * overlaps them.
     */
    public synchronized int doHeartbeat()
    {
	return doHeartbeatNative();
    }
    
    public void setHeartbeatListener(LicenseHeartbeatListener hb)
    {
	// Native code gets the new HeartbeatInternal before hbListener is assigned. A callback that
	// arrives in between sees the previous listener, and nothing is sent if that listener is null.
	HeartbeatInternal hbInternal = new HeartbeatInternal();
	setHeartbeatListenerNative(hbInternal);
	hbListener = hb;
    }
    
    //	****************************************************************
    //	Native methods for returning results from initialize()
    //	****************************************************************
    
    // support ID and password 
    private static native int getSupportIdAndPassword();
    
    public String getSupportId()
    {
	// The native return code is ignored, and the flag is set either way. A failed fetch is
	// therefore never retried.
	if (!supportValuesExist)
	    {
		getSupportIdAndPassword();
		supportValuesExist = true;
	    }
	return supportId;
    }
    
    public String getSupportPassword()
    {
	if (!supportValuesExist)
	    {
		getSupportIdAndPassword();
		supportValuesExist = true;
	    }
	return supportPw;
    }
    
    
    // ******************************************************************
    //	checkout()	Package scoped
    // ******************************************************************
    
    private static native int[] Out (int[] feature, String featKey,
									  int dupGrouping, int numberOfLicenses,
									  int lingerTime);

    private static native int[] Out_Name(String featName, String featKey,
																 int dupGrouping, int numberOfLicenses,
																 int lingerTime);

    synchronized void checkout(License lic)
	throws LicenseException
		{
		// nativeValues[0] holds the status code and nativeValues[1] is copied into the caller's
		// expiryDays[0]. That copy happens before the status is checked, so it occurs even when
		// the checkout then throws. The License must carry an expiry array of length at least one.
		int nativeValues[] = (int[])null;
		int rc = 0;
		int expirationDays[] = (int[])null;
		nativeValues = Out(lic.getFeature(), lic.getKeyString(),
				   lic.getDuplicateGrouping(),
				   lic.getNumberOfLicenses(),
				   lic.getLingerTime());
				
				rc = nativeValues[0];
		expirationDays = lic.getExpiryDays();
		expirationDays[0] = nativeValues[1];
		switch (rc)
		{
			// Successfully checked out license
	    case TL_OK:
			// No shown License class overrides equals or hashCode, so the set tracks object
			// identity. Checking out the same object twice keeps one entry, while two
			// equal-looking Licenses take two entries.
			synchronized(checkedoutLicenses)
			{
				checkedoutLicenses.add(lic);
			}
			return;
	    
	    // Requested feature was not found
	    case TL_NOSUCHFEATURE:
		// A missing feature and a missing version both surface as LicenseNotFoundException.
		case TL_NOSUCHVERSION:
			
		throw new LicenseNotFoundException(this);
	    
	    // Requested feature is not available
	    case TL_NOLICENSEAVAILABLE:
			
		throw new LicenseNotAvailableException(this);
	    
	    // Requested feature has expired
	    case TL_LICENSEEXPIRED:
			
		throw new LicenseExpiredException(this);
	    // For anything else. . .
	    default:
			
		throw new LicenseUnknownException(this);
		}
	}

	/**
	 * Unlike checkout, this validates its input first and rejects a null License, feature name or
	 * key with a message rather than the library's error string.
	 */
	synchronized void checkoutName(License lic)
		throws LicenseException
	{
		if (lic == null)
		{
			throw new LicenseInvalidInputException("License object is null");
		}
		if (lic.getFeatureName() == null)
		{
			throw new LicenseInvalidInputException("Feature name is null");
		}
		if (lic.getKeyString() == null)
		{
			throw new LicenseInvalidInputException("Key is null");
		}

		int nativeValues[] = (int[])null;
		int rc = 0;
		int expirationDays[] = (int[])null;
		nativeValues = Out_Name(lic.getFeatureName(), lic.getKeyString(),
					lic.getDuplicateGrouping(),
					lic.getNumberOfLicenses(),
					lic.getLingerTime());
		rc = nativeValues[0];
		expirationDays = lic.getExpiryDays();
		expirationDays[0] = nativeValues[1];
		switch (rc)
		{
			// Successfully checked out license
		case TL_OK:
			synchronized(checkedoutLicenses)
			{
				checkedoutLicenses.add(lic);
			}
			return;

			// Requested feature was not found
		case TL_NOSUCHFEATURE:
		case TL_NOSUCHVERSION:
			throw new LicenseNotFoundException(this);
			
			// Requested feature is not available
		case TL_NOLICENSEAVAILABLE:
			
			throw new LicenseNotAvailableException(this);
			
			// Requested feature has expired
		case TL_LICENSEEXPIRED:
			
			throw new LicenseExpiredException(this);
			// For anything else. . .
		default:
			throw new LicenseUnknownException(this);
		}
	}


    // ******************************************************************
    //	checkin()	Package scoped
    // ******************************************************************
    
    private static native int In (int[] feature, String featKey,
									  int dupGrouping);

    private static native int In_Name(String featName, String featKey);

	/**
	 * Only TL_OK removes the License. After any other code it stays in the set, so heartbeat
	 * callbacks can still find it. Removal is by identity, so callers must pass the same object
	 * they checked out.
	 */
	synchronized void checkin(License lic)
	throws LicenseException
    {
	int rc=0;
	rc = In (lic.getFeature(), lic.getKeyString(), lic.getDuplicateGrouping());
	
	switch (rc)
	    {
		case TL_OK:
		    synchronized(checkedoutLicenses)
			{
			    checkedoutLicenses.remove(lic);
			}
		    return;
		
		// For anything else. . .
		default:
		    throw new LicenseUnknownException(this);
	    }
    }

	/**
	 * The native call gets only the feature name and key; the duplicate grouping is not passed on
	 * checkin by name.
	 */
	synchronized void checkinname(License lic)
		throws LicenseException
	{
		if (lic == null)
		{
			throw new LicenseInvalidInputException("License object is null");
		}
		if (lic.getFeatureName() == null)
		{
			throw new LicenseInvalidInputException("Feature name is null");
		}
		if (lic.getKeyString() == null)
		{
			throw new LicenseInvalidInputException("Key is null");
		}
		int rc=0;
		rc = In_Name(lic.getFeatureName(), lic.getKeyString());

		switch (rc)
		{
		case TL_OK:
			synchronized(checkedoutLicenses)
			{
				checkedoutLicenses.remove(lic);
			}
			return;

			// For anything else. . .
		default:
			throw new LicenseUnknownException(this);
		}

	}


    

    private static native int Validate_License(String path, String featName);

    /**
     * Success here is a native result of exactly 1, not TL_OK. Any other value throws
     * LicenseNotFoundException. The license path must have been set on the License with
     * setLicensePath first, or the null check rejects it.
     */
    synchronized void validate_license(License lic)
		throws LicenseException
    {
	int rc = 0;
	if (lic == null)
	{
		throw new LicenseInvalidInputException("License object is null");
	}
	if (lic.getFeatureName() == null)
	{
		throw new LicenseInvalidInputException("Feature name is null");
	}
	if (lic.getLicensePath() == null)
	{
		throw new LicenseInvalidInputException("License is null");
	}
	
	rc = Validate_License(lic.getLicensePath(),lic.getFeatureName());
	if (rc != 1)
	{
		throw new LicenseNotFoundException(this);
	}
	
    }


    private static native void SetNoLicenseWizard();
	/**
	 * Synchronized like the checkout and checkin entry points, so this native call does not run
	 * during them.
	 */
	synchronized void setNoLicenseWizard()
	{
		SetNoLicenseWizard();
	}

    
	// ******************************************************************
	//	getErrorString()	public
	// ******************************************************************
	
	
	private static native String getErrorStringNative();
	
	
	/**
	 * Exception constructors that take a LicenseControl call this method, which captures the
	 * library's message right after a failing native call.
	 */
	public String getErrorString()
    {
	return getErrorStringNative();
    }
}
