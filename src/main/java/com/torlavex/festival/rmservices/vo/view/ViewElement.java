package com.torlavex.festival.rmservices.vo.view;

import com.torlavex.festival.generalservices.identity.Guid;

/**
 * A row of a view: an object, its level, its heading or text and the number of discussions
 * on it.
 */
public class ViewElement
{
    private final Guid objectGuid;
    private final int level;
    private final boolean heading;
    private final String text;
    private final int discussionCount;

    public ViewElement(Guid objectGuid, int level, boolean heading, String text, int discussionCount)
    {
        this.objectGuid = objectGuid;
        this.level = level;
        this.heading = heading;
        this.text = text;
        this.discussionCount = discussionCount;
    }

    public Guid getObjectGuid()
    {
        return objectGuid;
    }

    public int getLevel()
    {
        return level;
    }

    public boolean isHeading()
    {
        return heading;
    }

    public String getText()
    {
        return text;
    }

    public int getDiscussionCount()
    {
        return discussionCount;
    }
}
