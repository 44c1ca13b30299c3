package com.torlavex.festival.rmservices.impl.vo.core;

import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.rmservices.vo.view.ViewFragment;

/**
 * What a change to an object did: the object, and the view rows at its old and new place.
 */
public class ModifyOperationResult
{
    private final Guid primaryObjectGuid;
    private final ViewFragment sourceFragment;
    private final ViewFragment targetFragment;

    public ModifyOperationResult(Guid primaryObjectGuid, ViewFragment sourceFragment, ViewFragment targetFragment)
    {
        this.primaryObjectGuid = primaryObjectGuid;
        this.sourceFragment = sourceFragment;
        this.targetFragment = targetFragment;
    }

    public Guid getPrimaryObjectGuid()
    {
        return primaryObjectGuid;
    }

    public ViewFragment getSourceFragment()
    {
        return sourceFragment;
    }

    public ViewFragment getTargetFragment()
    {
        return targetFragment;
    }
}
