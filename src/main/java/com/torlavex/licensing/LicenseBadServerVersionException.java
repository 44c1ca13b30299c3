package com.torlavex.licensing;

/**
 * This is a specific kind of {@link LicenseException}.
 * It is thrown when the license server version check fails.
 */

public class LicenseBadServerVersionException extends LicenseException
{
  private static final long serialVersionUID = 3327239554835382379L;

  public static final String CLASSNAME =
     "LicenseBadServerVersionException";
  public static final String VERSION =
     "(%filespec: LicenseBadServerVersionException.java~6 %)";
  
  /**
   * Thrown by checkServerVersion on TL_WRONGSERVERVERSION. It records the control's error text.
   */
  public LicenseBadServerVersionException (LicenseControl lc)
  {
    super (lc);
  }
  
  public LicenseBadServerVersionException (String  message)
  {
    super (message);
  }
}
