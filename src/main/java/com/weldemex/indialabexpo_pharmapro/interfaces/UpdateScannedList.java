/*
 * Callback that hands a single QRPojo to implementers through updateScannedList.
 */
package com.weldemex.indialabexpo_pharmapro.interfaces;

import com.weldemex.indialabexpo_pharmapro.pojo.QRPojo;

public interface UpdateScannedList {
    public void updateScannedList(QRPojo qrPojo);
}
