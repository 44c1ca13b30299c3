package com.torlavex.festival.generalservices.identity;

/**
 * Tells a guid's kind from its text: the part before the first hyphen, e.g. "folder" in
 * "folder-3".
 */
public class GuidHelper
{
    private static final String DATABASE_ROOT = "database";
    private static final String FOLDER = "folder";
    private static final String BASELINE = "baseline";

    public boolean isGuidADatabaseRoot(Guid guid)
    {
        return isOfKind(guid, DATABASE_ROOT);
    }

    public boolean isGuidAFolder(Guid guid)
    {
        return isOfKind(guid, FOLDER);
    }

    public boolean isGuidABaseline(Guid guid)
    {
        return isOfKind(guid, BASELINE);
    }

    private static boolean isOfKind(Guid guid, String kind)
    {
        return guid.toString().startsWith(kind + '-');
    }
}
