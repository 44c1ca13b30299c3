package com.torlavex.festival.generalservices.drml;

/**
 * A rich text value; toString() gives its DRML text.
 */
public interface DrmlValue
{
    String toString();
}
