package com.torlavex.festival.rmservices.vo.view;

import com.torlavex.festival.generalservices.identity.Guid;

/**
 * A view as applied to a document or to one of its baselines.
 */
public class AppliedViewId
{
    private final Guid documentGuid;
    private final Guid viewGuid;

    public AppliedViewId(Guid documentGuid, Guid viewGuid)
    {
        this.documentGuid = documentGuid;
        this.viewGuid = viewGuid;
    }

    public Guid getDocumentGuid()
    {
        return documentGuid;
    }

    public Guid getViewGuid()
    {
        return viewGuid;
    }
}
