package com.torlavex.festival.generalservices.licensing;

/**
 * The packages a user may hold, from least to most that they allow.
 */
public final class PackageManager
{
    private PackageManager()
    {
    }

    public enum UserPackage
    {
        /** Reads and discusses. */
        REVIEWER,
        /** Also changes documents and links. */
        EDITOR;

        /**
         * A package allows the operations of its own package and of every package below it.
         */
        public boolean allowsOperationsFor(UserPackage needed)
        {
            return compareTo(needed) >= 0;
        }
    }
}
