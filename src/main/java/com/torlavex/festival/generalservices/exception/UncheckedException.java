package com.torlavex.festival.generalservices.exception;

/**
 * Base of the platform's exceptions that callers need not declare.
 */
public class UncheckedException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public UncheckedException(String message)
    {
        super(message);
    }
}
