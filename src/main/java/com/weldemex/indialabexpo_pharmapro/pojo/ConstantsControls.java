/*
 * Holds two shared static SweetAlertDialog slots that stay null until some code assigns them.
 */
package com.weldemex.indialabexpo_pharmapro.pojo;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class ConstantsControls {
    public static SweetAlertDialog progressDialog;
    public static SweetAlertDialog sadNoInternet;
}
