/*
 * Plain mutable holder for one scanned lead. It has no Gson annotations, and its setters let code
 * copy a table row's columns in one at a time.
 */
package com.weldemex.indialabexpo_pharmapro.pojo;

/**
 * A scanned lead, from the local SCANS table or the SCAN_LEAD table.
 */
public class QRPojo {

    /**
     * This is a primitive int, so it stays 0 until setId is called.
     */
    private int id;
    private String personName;
    private String companyName;
    private String designation;
    private String emailId;
    private String monileNo;
    private String location;
    private int orgId;
    // Epoch seconds.
    private long createdDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getMonileNo() {
        return monileNo;
    }

    public void setMonileNo(String monileNo) {
        this.monileNo = monileNo;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    /**
     * The value is in seconds, so multiply it by 1000 before passing it to Date or
     * Calendar.setTimeInMillis. For example, 1538900000 becomes 1538900000000 ms.
     */
    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }
}
