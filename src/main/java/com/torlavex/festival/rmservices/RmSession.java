package com.torlavex.festival.rmservices;

import com.torlavex.festival.generalservices.licensing.PackageManager;

/**
 * The user's session with the repository.
 */
public interface RmSession
{
    PackageManager.UserPackage getUserPackage();
}
