package com.torlavex.festival.generalservices.identity;

/**
 * Where an object goes relative to a target object.
 */
public enum RelativePlacement
{
    BEFORE, BELOW, AFTER,
    /** Any literal that names no placement. */
    UNKNOWN;

    /**
     * Reads a placement name in any letter case; null or an unknown name gives UNKNOWN.
     */
    public static RelativePlacement fromLiteral(String literal)
    {
        for (RelativePlacement placement : values()) {
            if (placement != UNKNOWN && placement.name().equalsIgnoreCase(literal)) {
                return placement;
            }
        }
        return UNKNOWN;
    }
}
