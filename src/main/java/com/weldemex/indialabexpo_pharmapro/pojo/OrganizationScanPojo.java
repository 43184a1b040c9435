/*
 * One scan record as parsed by Gson. UserVisitorScanGetPojo also reads its "userVisitors" items
 * into this class.
 */
package com.weldemex.indialabexpo_pharmapro.pojo;

public class OrganizationScanPojo {

    private String id;
    private String name;
    private String created;
    /**
     * This is a primitive long, so a missing userId reads as 0.
     */
    private long userId;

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
}
