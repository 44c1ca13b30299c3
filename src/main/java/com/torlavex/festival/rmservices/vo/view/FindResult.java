/*
 * Immutable result of a search, holding the found object's guid and its row index. Both are fixed
 * at construction.
 */
package com.torlavex.festival.rmservices.vo.view;

import com.torlavex.festival.generalservices.identity.Guid;

/**
 * The row that a search found.
 */
public class FindResult
{
    private final Guid objectGuid;
    /**
     * Position of the found row among the view's rows.
     */
    private final int rowIndex;

    public FindResult(Guid objectGuid, int rowIndex)
    {
        this.objectGuid = objectGuid;
        this.rowIndex = rowIndex;
    }

    public Guid getObjectGuid()
    {
        return objectGuid;
    }

    public int getRowIndex()
    {
        return rowIndex;
    }
}
