/*
 * Holds one mutable static int, starting at 0, shared across the app.
 */
package com.weldemex.indialabexpo_pharmapro.constants;

public class ConstantsBreadScrumb {
    public static int BREADSCRUMB_INIT = 0;
}
