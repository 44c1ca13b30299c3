/*
 * Base tree node that holds only an item's guid, set once; DocumentTreeNode adds the document's
 * attributes.
 */
package com.torlavex.festival.rmservices.vo.core;

import com.torlavex.festival.generalservices.identity.Guid;

/**
 * A node of the repository tree.
 */
public class TreeNode
{
    private final Guid guid;

    public TreeNode(Guid guid)
    {
        this.guid = guid;
    }

    public Guid getGuid()
    {
        return guid;
    }
}
