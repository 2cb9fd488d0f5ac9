package com.peltemex.bable.iab;

import java.util.HashMap;
import java.util.Map;

/**
 * The items owned, by sku, as the billing service listed them and the key check let through.
 */
public class Inventory {

    private final Map<String, Purchase> mPurchases = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return mPurchases.containsKey(sku);
    }

    void addPurchase(Purchase purchase) {
        mPurchases.put(purchase.getSku(), purchase);
    }
}
