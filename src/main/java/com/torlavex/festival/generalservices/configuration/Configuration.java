/*
 * Reads typed platform settings, each looked up by a ConfigurationDefinition enum constant.
 */
package com.torlavex.festival.generalservices.configuration;

/**
 * Reads the platform's settings.
 */
public interface Configuration
{
    int getIntegerProperty(ConfigurationDefinition.IntegerProperty property);

    boolean getBooleanProperty(ConfigurationDefinition.BooleanProperty property);
}
