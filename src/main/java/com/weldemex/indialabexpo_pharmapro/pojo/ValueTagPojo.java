/*
 * A value paired with its tag, parsed by Gson. It is Serializable so that lists of it can sit
 * inside a Serializable OrganizationInfoPojo.
 */
package com.weldemex.indialabexpo_pharmapro.pojo;

import java.io.Serializable;

public class ValueTagPojo implements Serializable {

    private String value;
    private String tag;

    public String getValue() {
        return value;
    }

    public String getTag() {
        return tag;
    }
}
