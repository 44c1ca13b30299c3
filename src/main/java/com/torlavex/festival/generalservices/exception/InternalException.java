package com.torlavex.festival.generalservices.exception;

import java.util.Arrays;

/**
 * A fault in the program itself, with its reason and the values that show it.
 */
public class InternalException extends UncheckedException
{
    private static final long serialVersionUID = 1L;

    public enum Reason
    {
        CODE_INVARIANT_VIOLATION
    }

    public InternalException(Reason reason, Object[] details)
    {
        super(reason + ": " + Arrays.toString(details));
    }
}
