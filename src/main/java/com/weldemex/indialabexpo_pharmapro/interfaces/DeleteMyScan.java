/*
 * Callback contract that passes a list position to deleteScannedUser.
 */
package com.weldemex.indialabexpo_pharmapro.interfaces;

public interface DeleteMyScan {
    public void deleteScannedUser(int position);
}
