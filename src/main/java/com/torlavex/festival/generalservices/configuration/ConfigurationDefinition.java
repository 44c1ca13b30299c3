package com.torlavex.festival.generalservices.configuration;

/**
 * The settings that the platform reads; each is a key of the settings file by its name.
 */
public final class ConfigurationDefinition
{
    private ConfigurationDefinition()
    {
    }

    public enum IntegerProperty
    {
        /** The most headings that the ribbon outline counts before it stops at a level. */
        RIBBON_MAX_HEADINGS
    }

    /** Each one, when true, hides the warning that a view uses an option the web view lacks. */
    public enum BooleanProperty
    {
        SUPPRESS_VIEW_COMPRESSED_WARNING,
        SUPPRESS_VIEW_SHOW_PICTURES_WARNING,
        SUPPRESS_VIEW_SHOW_LEVEL_WARNING,
        SUPPRESS_VIEW_SHOW_OUTLINING_WARNING,
        SUPPRESS_VIEW_SHOW_GRAPHICS_MODE_WARNING,
        SUPPRESS_VIEW_SHOW_EXPLORER_LINKS_WARNING
    }
}
