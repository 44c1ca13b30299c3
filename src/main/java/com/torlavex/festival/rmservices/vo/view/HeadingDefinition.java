/*
 * Immutable description of one heading row: the object's guid, its heading level and its heading
 * text. All three are set in the constructor and read back unchanged through the getters, with no
 * check on the level's range.
 */
package com.torlavex.festival.rmservices.vo.view;

import com.torlavex.festival.generalservices.identity.Guid;

/**
 * A heading row of a view; levels count from 1.
 */
public class HeadingDefinition
{
    private final Guid objectGuid;
    private final int level;
    private final String text;

    public HeadingDefinition(Guid objectGuid, int level, String text)
    {
        this.objectGuid = objectGuid;
        this.level = level;
        this.text = text;
    }

    public Guid getObjectGuid()
    {
        return objectGuid;
    }

    public int getLevel()
    {
        return level;
    }

    public String getText()
    {
        return text;
    }
}
