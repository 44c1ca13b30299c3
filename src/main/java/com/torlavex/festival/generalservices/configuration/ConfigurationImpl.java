/*
 * Loads the class-path settings file into one Properties object the first time getInstance is
 * called. After that it answers typed look-ups by the constant's name(). Because getInstance is
 * synchronized, calls that race on first use still build a single instance.
 */
package com.torlavex.festival.generalservices.configuration;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The settings of the settings file festival-configuration.properties on the class path, read
 * once.
 */
public final class ConfigurationImpl implements Configuration
{
    private static final String SETTINGS_FILE = "/festival-configuration.properties";

    private static ConfigurationImpl instance;

    private final Properties properties = new Properties();

    private ConfigurationImpl()
    {
        try (InputStream in = ConfigurationImpl.class.getResourceAsStream(SETTINGS_FILE)) {
            properties.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read the settings file " + SETTINGS_FILE, e);
        }
    }

    public static synchronized Configuration getInstance()
    {
        if (instance == null) {
            instance = new ConfigurationImpl();
        }
        return instance;
    }

    public int getIntegerProperty(ConfigurationDefinition.IntegerProperty property)
    {
        // The key must be present and hold a number. Surrounding spaces are trimmed, so " 50 "
        // gives 50. Text that isn't a number throws NumberFormatException.
        return Integer.parseInt(properties.getProperty(property.name()).trim());
    }

    public boolean getBooleanProperty(ConfigurationDefinition.BooleanProperty property)
    {
        // A missing key reads as false. Only "true", in any letter case, gives true, so "yes" or
        // "1" read as false.
        return Boolean.parseBoolean(properties.getProperty(property.name(), "false").trim());
    }
}
