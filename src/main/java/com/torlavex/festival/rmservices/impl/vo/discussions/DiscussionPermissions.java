package com.torlavex.festival.rmservices.impl.vo.discussions;

/**
 * Whether the user may read the discussions on an item and raise new ones.
 */
public class DiscussionPermissions
{
    private final boolean readable;
    private final boolean creatable;

    public DiscussionPermissions(boolean readable, boolean creatable)
    {
        this.readable = readable;
        this.creatable = creatable;
    }

    public boolean isReadable()
    {
        return readable;
    }

    public boolean isCreatable()
    {
        return creatable;
    }
}
