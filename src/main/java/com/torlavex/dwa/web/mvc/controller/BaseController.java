package com.torlavex.dwa.web.mvc.controller;

import com.torlavex.festival.generalservices.exception.UncheckedException;
import com.torlavex.festival.generalservices.logging.LogSystem;
import com.torlavex.festival.rmservices.RmCore;
import com.torlavex.festival.rmservices.RmSession;
import com.torlavex.festival.rmservices.RmView;

import org.springframework.context.MessageSource;

/**
 * What the controllers share: the repository services and the handling of a failure that the
 * repository reported.
 */
public abstract class BaseController
{
    private final MessageSource messageSource;
    private final RmCore rmCore;
    private final RmView rmView;
    private final RmSession rmSession;

    protected BaseController(MessageSource messageSource, RmCore rmCore, RmView rmView, RmSession rmSession)
    {
        this.messageSource = messageSource;
        this.rmCore = rmCore;
        this.rmView = rmView;
        this.rmSession = rmSession;
    }

    protected RmCore getRmCore() { return rmCore; }

    protected RmView getRmView() { return rmView; }

    protected RmSession getRmSession() { return rmSession; }

    /**
     * Logs a failure that the repository reported; the caller answers with its error view.
     */
    protected void handleException(UncheckedException exception)
    {
        LogSystem.error(getClass(), "Repository operation failed: {0}", new Object[]{exception});
    }
}
