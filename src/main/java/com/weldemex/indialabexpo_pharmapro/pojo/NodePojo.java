/*
 * A catalogue node with a string id, display name, parent id and leaf flag. parentId points to the
 * node above, so the nodes form a tree. It is Serializable, so it fits in an Intent or Bundle.
 */
package com.weldemex.indialabexpo_pharmapro.pojo;

import java.io.Serializable;

/**
 * A catalogue node; a leaf node holds products.
 */
public class NodePojo implements Serializable {

    private String id;
    private String displayName;
    private String parentId;
    /**
     * When true, the node holds products; its id is the kind of leaf node id that ProductApi
     * searches by.
     */
    private boolean leaf;
    /**
     * created and updated are kept as raw strings and have getters only.
     */
    private String created;
    private String updated;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public String getCreated() {
        return created;
    }

    public String getUpdated() {
        return updated;
    }
}
