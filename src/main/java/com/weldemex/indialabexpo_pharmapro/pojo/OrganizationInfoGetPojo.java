/*
 * Gson target for one page of organizations. The reader goes through getEmbedded() and then
 * getAlOrganizations() to reach the items, and each item is an OrganizationInfoPojo.
 */
package com.weldemex.indialabexpo_pharmapro.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of organizations: {"_embedded": {"organizations": [...]}}.
 */
public class OrganizationInfoGetPojo {

    /**
     * Gson leaves this null when the body has no "_embedded" key, so check it before reading the
     * list.
     */
    @SerializedName("_embedded")
    private Embedded embedded;

    public Embedded getEmbedded() {
        return embedded;
    }

    public static class Embedded {
        @SerializedName("organizations")
        private List<OrganizationInfoPojo> alOrganizations;

        public List<OrganizationInfoPojo> getAlOrganizations() {
            return alOrganizations;
        }
    }
}
