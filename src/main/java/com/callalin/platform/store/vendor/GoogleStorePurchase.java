/*
 * Adapts a Google store Purchase to PurchaseInterface and forwards most getters straight to the
 * wrapped object. It adds a product id taken from the SKU, a fixed empty purchase id, and a Base64
 * purchase-data string. That string is built from the order id, SKU, developer payload and
 * original JSON.
 */
package com.callalin.platform.store.vendor;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.store.vendor.util.Purchase;

import org.json.JSONObject;

public class GoogleStorePurchase implements PurchaseInterface {

    private static final String TAG = "com.callalin.platform.store.vendor.GoogleStorePurchase";
    Purchase purchase;
    public GoogleStorePurchase(Purchase purchase) {
        this.purchase = purchase;
    }

    public String getDeveloperPayload() {
        return purchase.getDeveloperPayload();
    }

    public String getItemType() {
        return purchase.getItemType();
    }

    public String getOrderId() {
        return purchase.getOrderId();
    }

    public String getOriginalJson() {
        return purchase.getOriginalJson();
    }

    public String getPackageName() {
        return purchase.getPackageName();
    }

    /**
     * Maps the interface's product id onto the purchase's SKU.
     */
    @Override
    public String getProductId() {
        return purchase.getSku();
    }

    /**
     * Builds a JSON object with order_id, product_id, payload and receipt, where receipt holds the
     * raw original JSON, then Base64-encodes its text. Any exception during building or encoding
     * is logged and leaves the result null, so callers must handle null.
     */
    public String getPurchaseData() {
        String purchaseData = null;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order_id", getOrderId());
            jsonObject.put("product_id", getProductId());
            jsonObject.put("payload", getDeveloperPayload());
            jsonObject.put("receipt", getOriginalJson());
            String purchaseJson = jsonObject.toString();
            purchaseData = Utility.base64EncodeStr(purchaseJson);
        } catch (Exception e) {
            e.printStackTrace();
            ToyLog.e("getPurchaseData exception:" + e.toString());
        }

        return purchaseData;
    }

    /**
     * Always returns an empty string; nothing from the wrapped purchase is used.
     */
    public String getPurchaseId() {
        return "";
    }

    public int getPurchaseState() {
        return purchase.getPurchaseState();
    }

    public long getPurchaseTime() {
        return purchase.getPurchaseTime();
    }

    public String getSignature() {
        return purchase.getSignature();
    }

    public String getToken() {
        return purchase.getToken();
    }

    public boolean isAutoRenewing() {
        return purchase.isAutoRenewing();
    }

    /**
     * Exposes the wrapped Purchase itself, for callers that need fields the interface does not
     * offer.
     */
    @Override
    public Object getOriginPurchaseObject() {
        return purchase;
    }

    public JSONObject toJson() {
        return purchase.toJson();
    }
}
