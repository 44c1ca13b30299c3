/*
 * An unchecked exception for a request that names data the repository lacks. The reason is kept so
 * callers can branch on it, and it also starts the message, e.g. "OBJECT_NOT_FOUND: object-12".
 */
package com.torlavex.festival.datamodel.api.exception;

import com.torlavex.festival.generalservices.exception.UncheckedException;

/**
 * An operation named data that the repository does not hold.
 */
public class DataModelException extends UncheckedException
{
    private static final long serialVersionUID = 1L;

    public enum Reason
    {
        OBJECT_NOT_FOUND,
        EXTERNAL_LINK_NOT_FOUND
    }

    private final Reason reason;

    public DataModelException(Reason reason, String detail)
    {
        super(reason + ": " + detail);
        this.reason = reason;
    }

    public Reason getReason()
    {
        return reason;
    }
}
