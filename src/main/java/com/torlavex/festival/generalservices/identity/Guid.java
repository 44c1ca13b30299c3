package com.torlavex.festival.generalservices.identity;

/**
 * Identifies an item of the repository. The text is the guid's kind, a hyphen and an id, e.g.
 * "object-12" (see GuidHelper). Made through GuidFactory.
 */
public final class Guid
{
    private final String text;

    Guid(String text)
    {
        this.text = text;
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof Guid && text.equals(((Guid) other).text);
    }

    @Override
    public int hashCode()
    {
        return text.hashCode();
    }

    @Override
    public String toString()
    {
        return text;
    }
}
