/*
 * Serializable, so it can be put in an Intent or Bundle. It has getters only, with no setters.
 */
package com.weldemex.indialabexpo_pharmapro.pojo;

import java.io.Serializable;

/**
 * A name/value row of a product.
 */
public class ControlsPojo implements Serializable {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
