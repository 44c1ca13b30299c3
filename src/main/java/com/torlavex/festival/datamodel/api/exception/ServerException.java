package com.torlavex.festival.datamodel.api.exception;

import com.torlavex.festival.generalservices.exception.UncheckedException;

/**
 * The repository server refused an operation, for the reason given.
 */
public class ServerException extends UncheckedException
{
    private static final long serialVersionUID = 1L;

    public enum Reason
    {
        FAILED_MODULE_SHARE_LOCK,
        FAILED_SECTION_LOCK,
        FAILED_MODULE_LOCK,
        FAILED_NODE_LOCK,
        CREATE_LINK_FAILED,
        LINK_MOD_CANNOT_WRITE,
        LINK_DISALLOWED,
        /** An object can't be placed relative to itself or to one of its own descendants. */
        INVALID_PLACEMENT
    }

    private final Reason reason;

    public ServerException(Reason reason, String detail)
    {
        super(reason + ": " + detail);
        this.reason = reason;
    }

    public Reason getReason()
    {
        return reason;
    }
}
