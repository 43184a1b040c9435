/*
 * Callback contract that adds a BreadScrumbPojo entry and removes entries by String name, through
 * two separate methods, removeBreadScrumbOnClik and removeBreadScrumb.
 */
package com.weldemex.indialabexpo_pharmapro.interfaces;

import com.weldemex.indialabexpo_pharmapro.pojo.BreadScrumbPojo;

public interface SetBreadScrumb {
    public void setBreadScrumb(BreadScrumbPojo breadScrumbPojo);
    public void removeBreadScrumbOnClik(String name);
    public void removeBreadScrumb(String name);
}
