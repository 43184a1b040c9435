/*
 * Gson target for a page of products, reached through getEmbedded().getProducts(). Either level is
 * null when its key is missing from the body.
 */
package com.weldemex.indialabexpo_pharmapro.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of products: {"_embedded": {"products": [...]}}.
 */
public class ProductsGetPojo {

    @SerializedName("_embedded")
    private Embedded embedded;

    public Embedded getEmbedded() {
        return embedded;
    }

    public static class Embedded {
        private List<ProductPojo> products;

        public List<ProductPojo> getProducts() {
            return products;
        }
    }
}
