/*
 * Gson reads the "_embedded" wrapper into Embedded, and callers reach the list through
 * getEmbedded().getNodes(). Either step is null when its key is absent.
 */
package com.weldemex.indialabexpo_pharmapro.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of catalogue nodes: {"_embedded": {"nodes": [...]}}.
 */
public class NodesGetPojo {

    @SerializedName("_embedded")
    private Embedded embedded;

    public Embedded getEmbedded() {
        return embedded;
    }

    public static class Embedded {
        private List<NodePojo> nodes;

        public List<NodePojo> getNodes() {
            return nodes;
        }
    }
}
