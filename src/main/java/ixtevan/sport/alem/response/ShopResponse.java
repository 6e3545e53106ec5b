/*
 * Gson's target for a single-shop reply, holding just that shop.
 */
package ixtevan.sport.alem.response;

import ixtevan.sport.alem.models.Shop;

public class ShopResponse {

    private Shop shop;

    public Shop getShop() {
        return shop;
    }
}
