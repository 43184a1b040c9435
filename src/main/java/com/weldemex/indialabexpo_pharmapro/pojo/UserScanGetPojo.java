/*
 * Gson target for a page of the user's own scans, reached through getEmbedded().getUserScans().
 * The key must be exactly "userScans" because the field has no @SerializedName.
 */
package com.weldemex.indialabexpo_pharmapro.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of the user's own scans: {"_embedded": {"userScans": [...]}}.
 */
public class UserScanGetPojo {

    @SerializedName("_embedded")
    private Embedded embedded;

    public Embedded getEmbedded() {
        return embedded;
    }

    public static class Embedded {
        private List<UserScanPojo> userScans;

        public List<UserScanPojo> getUserScans() {
            return userScans;
        }
    }
}
