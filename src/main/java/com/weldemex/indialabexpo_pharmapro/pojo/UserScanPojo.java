/*
 * One of the user's own scans as parsed by Gson. It matches OrganizationScanPojo's fields and also
 * carries organizationId, which reads as 0 when the reply omits it.
 */
package com.weldemex.indialabexpo_pharmapro.pojo;

public class UserScanPojo {

    private String id;
    private String name;
    private String created;
    private long userId;
    private long organizationId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCreated() {
        return created;
    }

    public long getUserId() {
        return userId;
    }

    public long getOrganizationId() {
        return organizationId;
    }
}
