/*
 * One no-argument callback, updateProfile, with all behaviour left to implementers.
 */
package com.weldemex.indialabexpo_pharmapro.interfaces;

public interface SetProfile {

    public void updateProfile();
}
