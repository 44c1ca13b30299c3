package com.torlavex.festival.generalservices.identity;

/**
 * A uniform resource name of a repository item; its text is its toString().
 */
public interface Urn
{
}
