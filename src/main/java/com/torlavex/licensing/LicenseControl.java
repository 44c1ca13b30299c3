package com.torlavex.licensing;

/**License control interface exposes methods for server version checks,
 * heartbeats, support credentials and error reporting.
 */
public interface LicenseControl 
{
	/**
	 * Implemented by FLEXLicenseControl, where each call goes to the native library.
	 */
	public void checkServerVersion(License lic)
		throws LicenseException;

	public void useManualHeartbeats();
	public int doHeartbeat();
	public void setHeartbeatListener(LicenseHeartbeatListener hb);
	
	public String getSupportId();
	public String getSupportPassword();
	
	/**
	 * Read by LicenseException when it is built from a control.
	 */
	public String getErrorString();
}
