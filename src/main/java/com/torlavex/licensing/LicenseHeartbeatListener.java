package com.torlavex.licensing;

/**
 * License heartbeat listener.
 * Receives notifications when a checked-out license is lost
 * or regained while reconnecting to the network
 * license server.
 */

public interface LicenseHeartbeatListener
{
	/**
	 * Called only for licenses in the checkout set. numRetries comes from native code unchanged.
	 */
	public void lostLicense(License feature, int numRetries);
	public void gotLicense(License feature, int numRetries);
}
