package com.torlavex.festival.generalservices.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Writes the platform's log through java.util.logging, one logger per class. Messages take
 * their values as {0}, {1}, ... placeholders.
 */
public final class LogSystem
{
    private LogSystem()
    {
    }

    public static void error(Class<?> source, String message, Object[] values)
    {
        Logger.getLogger(source.getName()).logp(Level.SEVERE, source.getName(), null, message, values);
    }

    public static void warn(Class<?> source, String message)
    {
        Logger.getLogger(source.getName()).logp(Level.WARNING, source.getName(), null, message);
    }
}
