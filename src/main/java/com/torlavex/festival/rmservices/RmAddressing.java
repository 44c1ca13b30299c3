package com.torlavex.festival.rmservices;

import com.torlavex.festival.generalservices.identity.Guid;

/**
 * Turns one address of a repository item into another.
 */
public interface RmAddressing
{
    /** The live document that a baseline was taken of. */
    Guid getLiveFromBaseline(Guid baseline);
}
