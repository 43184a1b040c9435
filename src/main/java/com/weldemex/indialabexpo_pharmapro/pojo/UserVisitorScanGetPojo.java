package com.weldemex.indialabexpo_pharmapro.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of user visitors: {"_embedded": {"userVisitors": [...]}}, read into the same item type
 * as the organization scans.
 */
public class UserVisitorScanGetPojo {

    @SerializedName("_embedded")
    private Embedded embedded;

    public Embedded getEmbedded() {
        return embedded;
    }

    public static class Embedded {
        @SerializedName(value = "userVisitors", alternate = {"organizationScans"})
        private List<OrganizationScanPojo> organizationScans;

        public List<OrganizationScanPojo> getOrganizationScans() {
            return organizationScans;
        }
    }
}
