/*
 * Gson target for a page of organization scans. The items are reached through
 * getEmbedded().getOrganizationScans().
 */
package com.weldemex.indialabexpo_pharmapro.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of organization scans: {"_embedded": {"organizationScans": [...]}}.
 */
public class OrganizationScanGetPojo {

    @SerializedName("_embedded")
    private Embedded embedded;

    public Embedded getEmbedded() {
        return embedded;
    }

    public static class Embedded {
        private List<OrganizationScanPojo> organizationScans;

        public List<OrganizationScanPojo> getOrganizationScans() {
            return organizationScans;
        }
    }
}
