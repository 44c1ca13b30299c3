/*
 * Immutable holder that returns the guid of the item a creation made. The guid is set once in the
 * constructor and read back unchanged.
 */
package com.torlavex.festival.rmservices.impl.vo.core;

import com.torlavex.festival.generalservices.identity.Guid;

/**
 * What an object's creation made.
 */
public class CreateOperationResult
{
    private final Guid createdItemGuid;

    public CreateOperationResult(Guid createdItemGuid)
    {
        this.createdItemGuid = createdItemGuid;
    }

    public Guid getCreatedItemGuid()
    {
        return createdItemGuid;
    }
}
