/*
 * Serializable holder of four boolean flags, each with a plain getter and setter and no
 * validation. A new instance starts with every flag false. Because it implements Serializable, a
 * whole instance can be written and read back with Java serialization.
 */
package com.weldemex.indialabexpo_pharmapro.pojo;

import java.io.Serializable;

public class CatalogueStatusPojo implements Serializable {
    /**
     * The fields have package access, so classes in this package can read or write them directly
     * without going through the setters.
     */
    boolean organizationCreated;
    boolean nodesCreated;
    boolean productsCreated;
    boolean nodesProductsMapped;

    public boolean isOrganizationCreated() {
        return organizationCreated;
    }

    public void setOrganizationCreated(boolean organizationCreated) {
        this.organizationCreated = organizationCreated;
    }

    public boolean isNodesCreated() {
        return nodesCreated;
    }

    public void setNodesCreated(boolean nodesCreated) {
        this.nodesCreated = nodesCreated;
    }

    public boolean isProductsCreated() {
        return productsCreated;
    }

    public void setProductsCreated(boolean productsCreated) {
        this.productsCreated = productsCreated;
    }

    public boolean isNodesProductsMapped() {
        return nodesProductsMapped;
    }

    public void setNodesProductsMapped(boolean nodesProductsMapped) {
        this.nodesProductsMapped = nodesProductsMapped;
    }
}
