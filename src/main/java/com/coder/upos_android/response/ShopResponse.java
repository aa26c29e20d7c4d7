/*
 * Holds the single shop object carried by a response object.
 */
package com.coder.upos_android.response;

import com.coder.upos_android.model.Shop;

public class ShopResponse {
    public Shop shop;
}
