package com.torlavex.festival.generalservices.user;

import java.util.Locale;

import org.springframework.context.i18n.LocaleContextHolder;

/**
 * The context of the user of the current request.
 */
public final class UserSession
{
    private static final UserSession CONTEXT = new UserSession();

    private UserSession()
    {
    }

    public static UserSession getUserSessionContext()
    {
        return CONTEXT;
    }

    /**
     * The current request's locale, as the dispatcher resolved it (from Accept-Language).
     */
    public Locale getLocale()
    {
        return LocaleContextHolder.getLocale();
    }
}
