package com.torlavex.festival.generalservices.configuration;

import com.torlavex.festival.generalservices.exception.InternalException;

import java.io.IOException;
import java.io.InputStream;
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
        InputStream in = ConfigurationImpl.class.getResourceAsStream(SETTINGS_FILE);
        if (in == null) {
            throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION,
                    new Object[]{"Missing settings file " + SETTINGS_FILE});
        }
        try {
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION,
                    new Object[]{SETTINGS_FILE, e});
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
        String value = properties.getProperty(property.name());
        if (value == null) {
            throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION,
                    new Object[]{"Missing setting " + property});
        }
        return Integer.parseInt(value.trim());
    }

    public boolean getBooleanProperty(ConfigurationDefinition.BooleanProperty property)
    {
        return Boolean.parseBoolean(properties.getProperty(property.name(), "false").trim());
    }
}
