package com.torlavex.festival.rmservices.impl.util;

import com.torlavex.festival.generalservices.baseline.impl.BaselineIndexType;

/**
 * Values shared by the repository services and their callers.
 */
public final class RmServicesCommons
{
    /**
     * The index of a guid that names no baseline: baselines count from 1, so 0 stands for the
     * live document, whatever its own index is.
     */
    public static final BaselineIndexType DEFAULT_BASELINE_INDEX = new BaselineIndexType("0");

    private RmServicesCommons()
    {
    }
}
