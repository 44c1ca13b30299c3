package com.torlavex.festival.rmservices.vo.discussions;

import com.torlavex.festival.generalservices.baseline.impl.BaselineIndexType;
import com.torlavex.festival.generalservices.drml.DrmlValue;

/**
 * A comment of a discussion, with the baseline index and data timestamp of the object it was
 * made on.
 */
public class Comment
{
    private final DrmlValue text;
    private final BaselineIndexType baselineIndex;
    private final long dataTimestamp;

    public Comment(DrmlValue text, BaselineIndexType baselineIndex, long dataTimestamp)
    {
        this.text = text;
        this.baselineIndex = baselineIndex;
        this.dataTimestamp = dataTimestamp;
    }

    public DrmlValue getText()
    {
        return text;
    }

    public BaselineIndexType getBaselineIndex()
    {
        return baselineIndex;
    }

    public long getDataTimestamp()
    {
        return dataTimestamp;
    }
}
