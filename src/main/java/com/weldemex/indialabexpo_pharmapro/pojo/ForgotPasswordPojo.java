/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.weldemex.indialabexpo_pharmapro.pojo;

public class ForgotPasswordPojo {
}
