/*
 * Extends the plain tree node with a document's name, the baseline index it stands for, whether it
 * is baselined and the baseline's name. Every value is fixed at construction and only read
 * afterwards, so a node describes one document state and never changes.
 */
package com.torlavex.festival.rmservices.vo.core;

import com.torlavex.festival.generalservices.baseline.impl.BaselineIndexType;
import com.torlavex.festival.generalservices.identity.Guid;

/**
 * The tree node of a document or of one of its baselines; its primary attribute is the
 * document's name.
 */
public class DocumentTreeNode extends TreeNode
{
    private final String primaryAttributeValue;
    private final BaselineIndexType baselineIndex;
    private final boolean baselined;
    private final String baselineName;

    public DocumentTreeNode(Guid guid, String primaryAttributeValue, BaselineIndexType baselineIndex, boolean baselined, String baselineName)
    {
        // The guid goes to TreeNode, which holds it for getGuid.
        super(guid);
        // The other four values are stored unchecked, so a null passes straight through to its
        // getter.
        this.primaryAttributeValue = primaryAttributeValue;
        this.baselineIndex = baselineIndex;
        this.baselined = baselined;
        this.baselineName = baselineName;
    }

    public String getPrimaryAttributeValue()
    {
        return primaryAttributeValue;
    }

    public BaselineIndexType getBaselineIndex()
    {
        return baselineIndex;
    }

    public boolean isBaselined()
    {
        return baselined;
    }

    public String getBaselineName()
    {
        return baselineName;
    }
}
