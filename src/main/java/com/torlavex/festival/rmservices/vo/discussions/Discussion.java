package com.torlavex.festival.rmservices.vo.discussions;

import com.torlavex.festival.generalservices.baseline.impl.BaselineIndexType;
import com.torlavex.festival.generalservices.drml.DrmlValue;
import com.torlavex.festival.generalservices.identity.Guid;

import java.util.List;

/**
 * A discussion on an object: its summary, status ("open" or "closed"), the baseline index it
 * was raised at, and its comments in the order they were made.
 */
public class Discussion
{
    private final Guid discussionGuid;
    private final DrmlValue summary;
    private final String status;
    private final BaselineIndexType baselineIndex;
    private final List<Guid> comments;

    public Discussion(Guid discussionGuid, DrmlValue summary, String status, BaselineIndexType baselineIndex, List<Guid> comments)
    {
        this.discussionGuid = discussionGuid;
        this.summary = summary;
        this.status = status;
        this.baselineIndex = baselineIndex;
        this.comments = comments;
    }

    public Guid getDiscussionGuid()
    {
        return discussionGuid;
    }

    public DrmlValue getSummary()
    {
        return summary;
    }

    public String getStatus()
    {
        return status;
    }

    public BaselineIndexType getBaselineIndex()
    {
        return baselineIndex;
    }

    public List<Guid> getComments()
    {
        return comments;
    }
}
