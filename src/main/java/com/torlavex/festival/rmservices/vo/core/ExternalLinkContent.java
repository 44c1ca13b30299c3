/*
 * Immutable record of one external link, with its id, name, description and path, plus two flags.
 * All six values are fixed in the constructor and returned as given by the getters.
 */
package com.torlavex.festival.rmservices.vo.core;

/**
 * A link from an object to something outside the repository.
 */
public class ExternalLinkContent
{
    private final String id;
    private final String name;
    private final String description;
    private final String path;
    /**
     * Stored as passed in; nothing here derives it from the text of path, so the creator must set
     * it to match path.
     */
    private final boolean url;
    private final boolean outgoing;

    public ExternalLinkContent(String id, String name, String description, String path, boolean url, boolean outgoing)
    {
        this.id = id;
        this.name = name;
        this.description = description;
        this.path = path;
        this.url = url;
        this.outgoing = outgoing;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    public String getPath()
    {
        return path;
    }

    public boolean isUrl()
    {
        return url;
    }

    public boolean isOutgoing()
    {
        return outgoing;
    }
}
