/*
 * Wraps DRML text unchanged: toString returns exactly the string it was given, so callers read
 * back DrmlTransformations' escaped output as it was built.
 */
package com.torlavex.festival.generalservices.drml.value.impl;

import com.torlavex.festival.generalservices.drml.DrmlValue;

/**
 * A DRML value held as its text.
 */
public class DrmlValueImpl implements DrmlValue
{
    private final String drml;

    public DrmlValueImpl(String drml)
    {
        this.drml = drml;
    }

    @Override
    public String toString()
    {
        return drml;
    }
}
