/*
 * Gson's target for a single-product reply, holding just that product.
 */
package ixtevan.sport.alem.response;

import ixtevan.sport.alem.models.Product;

public class ProductResponse {

    private Product product;

    public Product getProduct() {
        return product;
    }
}
