/*
 * A holder that pairs a baseline's guid and name with its index. The getters return the
 * constructor's values unchanged, and nothing checks them, so a null passes through.
 */
package com.torlavex.festival.generalservices.baseline;

import com.torlavex.festival.generalservices.baseline.impl.BaselineIndexType;
import com.torlavex.festival.generalservices.identity.Guid;

/**
 * What is known of one baseline of a document.
 */
public class BaselineMetadata
{
    private final Guid baselineGuid;
    private final String name;
    /**
     * The index is compared by its value read as hex, not as text: "a" is 10 and sorts after "9".
     */
    private final BaselineIndexType baselineIndex;

    public BaselineMetadata(Guid baselineGuid, String name, BaselineIndexType baselineIndex)
    {
        this.baselineGuid = baselineGuid;
        this.name = name;
        this.baselineIndex = baselineIndex;
    }

    public Guid getBaselineGuid()
    {
        return baselineGuid;
    }

    public String getName()
    {
        return name;
    }

    public BaselineIndexType getBaselineIndex()
    {
        return baselineIndex;
    }
}
