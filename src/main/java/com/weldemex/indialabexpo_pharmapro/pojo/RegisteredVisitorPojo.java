/*
 * Mutable bean with three String fields: a visitor name, a company name and a date-time kept as
 * text. Each field has a getter and setter with no validation, so any of them may be null.
 */
package com.weldemex.indialabexpo_pharmapro.pojo;

public class RegisteredVisitorPojo {

    private String visitorName;
    private String comapnyName;
    /**
     * Kept as a String and never parsed here, so its format is whatever the setter receives.
     */
    private String rdateTime;

    public String getVisitorName() {
        return visitorName;
    }

    public void setVisitorName(String visitorName) {
        this.visitorName = visitorName;
    }

    public String getComapnyName() {
        return comapnyName;
    }

    public void setComapnyName(String comapnyName) {
        this.comapnyName = comapnyName;
    }

    public String getRdateTime() {
        return rdateTime;
    }

    public void setRdateTime(String rdateTime) {
        this.rdateTime = rdateTime;
    }
}
