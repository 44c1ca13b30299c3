package com.torlavex.festival.generalservices.identity;

/**
 * Makes guids from their text and tells their kind.
 */
public final class GuidFactory
{
    private static final GuidHelper GUID_HELPER = new GuidHelper();

    private GuidFactory()
    {
    }

    public static Guid makeGuid(String text)
    {
        return new Guid(text);
    }

    /**
     * A guid's kind is read from its text, so one helper serves every guid.
     */
    public static GuidHelper getGuidTypeHelper(Guid guid)
    {
        return GUID_HELPER;
    }
}
