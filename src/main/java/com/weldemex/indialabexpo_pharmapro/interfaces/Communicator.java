/*
 * Callback contract with one no-argument method, pauseBackground, whose behaviour each implementer
 * supplies.
 */
package com.weldemex.indialabexpo_pharmapro.interfaces;

public interface Communicator {
    public void pauseBackground();
}
