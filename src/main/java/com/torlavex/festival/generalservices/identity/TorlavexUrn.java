/*
 * Checks urn text against a pattern when it is constructed. The Guid constructor adds the prefix
 * to the guid's text and goes through the same check.
 */
package com.torlavex.festival.generalservices.identity;

import java.util.regex.Pattern;

/**
 * A urn of the form "urn:torlavex:" followed by the item's guid, e.g. "urn:torlavex:document-1".
 */
public class TorlavexUrn implements Urn
{
    private static final String PREFIX = "urn:torlavex:";

    /**
     * The part after the prefix must be non-empty and hold no whitespace or colon.
     * "urn:torlavex:a:b" throws IllegalArgumentException.
     */
    private static final Pattern URN_PATTERN = Pattern.compile("^urn:torlavex:[^\\s:]+$");

    private final String text;

    public TorlavexUrn(String text)
    {
        if (text == null || !URN_PATTERN.matcher(text).matches()) {
            throw new IllegalArgumentException("Not a urn: " + text);
        }
        this.text = text;
    }

    public TorlavexUrn(Guid guid)
    {
        this(PREFIX + guid);
    }

    @Override
    public String toString()
    {
        return text;
    }
}
