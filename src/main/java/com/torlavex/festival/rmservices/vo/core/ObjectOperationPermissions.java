/*
 * Immutable pair of flags telling whether the user may read an item and whether they may modify
 * it. Both are fixed at construction.
 */
package com.torlavex.festival.rmservices.vo.core;

/**
 * What the user may do with an item.
 */
public class ObjectOperationPermissions
{
    private final boolean readable;
    private final boolean modifiable;

    public ObjectOperationPermissions(boolean readable, boolean modifiable)
    {
        this.readable = readable;
        this.modifiable = modifiable;
    }

    public boolean isReadable()
    {
        return readable;
    }

    public boolean isModifiable()
    {
        return modifiable;
    }
}
