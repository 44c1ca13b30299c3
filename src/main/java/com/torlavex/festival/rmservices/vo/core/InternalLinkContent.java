package com.torlavex.festival.rmservices.vo.core;

import com.torlavex.festival.generalservices.identity.Guid;

/**
 * One link at an object: the link and the object at its other end.
 */
public class InternalLinkContent
{
    private final Guid linkGuid;
    private final Guid otherEndGuid;
    private final boolean outgoing;

    public InternalLinkContent(Guid linkGuid, Guid otherEndGuid, boolean outgoing)
    {
        this.linkGuid = linkGuid;
        this.otherEndGuid = otherEndGuid;
        this.outgoing = outgoing;
    }

    public Guid getLinkGuid()
    {
        return linkGuid;
    }

    public Guid getOtherEndGuid()
    {
        return otherEndGuid;
    }

    public boolean isOutgoing()
    {
        return outgoing;
    }
}
