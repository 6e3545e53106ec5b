/*
 * Gson's target for a shop's product list; the list stays null when the reply leaves it out.
 */
package ixtevan.sport.alem.response;

import ixtevan.sport.alem.models.Product;

import java.util.ArrayList;

public class ProductsResponse {

    private ArrayList<Product> products;

    public ArrayList<Product> getProducts() {
        return products;
    }
}
