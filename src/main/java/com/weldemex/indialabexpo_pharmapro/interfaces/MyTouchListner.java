/*
 * Single no-argument callback, touch, which implementers supply and callers invoke.
 */
package com.weldemex.indialabexpo_pharmapro.interfaces;

public interface MyTouchListner {
    public void touch();
}
