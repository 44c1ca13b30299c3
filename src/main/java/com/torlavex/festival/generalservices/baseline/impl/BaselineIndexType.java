package com.torlavex.festival.generalservices.baseline.impl;

/**
 * The index of a document's baseline, written in hex digits. Baselines count from 1; a live
 * document's index is one past its last baseline's.
 */
public final class BaselineIndexType implements Comparable<BaselineIndexType>
{
    private final int index;

    public BaselineIndexType(String hexDigits)
    {
        this.index = Integer.parseInt(hexDigits, 16);
    }

    @Override
    public int compareTo(BaselineIndexType other)
    {
        return Integer.compare(index, other.index);
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof BaselineIndexType && index == ((BaselineIndexType) other).index;
    }

    @Override
    public int hashCode()
    {
        return index;
    }

    @Override
    public String toString()
    {
        return Integer.toHexString(index);
    }
}
