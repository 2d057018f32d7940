/*
 * Adapts a store SkuDetails to the ProductInterface shape by handing each getter and toJson to the
 * wrapped object, which must not be null.
 */
package com.callalin.platform.store.vendor;

import com.callalin.platform.store.billing.vendor.interfaces.ProductInterface;
import com.callalin.platform.store.vendor.util.SkuDetails;

import org.json.JSONObject;

public class GoogleStoreProductDetails implements ProductInterface {

  private SkuDetails skuDetails;

  public GoogleStoreProductDetails(SkuDetails skuDetails){
    this.skuDetails = skuDetails;
  }

  public String getProductId(){ return skuDetails.getSku();}

  public String getType(){ return skuDetails.getType();}

  public String getPrice(){ return skuDetails.getPrice();}

  /**
   * A price in micro-units as the store reports it, for example 1990000 for a price of 1.99.
   */
  public long getPriceAmountMicros(){ return skuDetails.getPriceAmountMicros();}

  public String getPriceCurrencyCode(){ return skuDetails.getPriceCurrencyCode();}

  public String getTitle(){ return skuDetails.getTitle();}

  public String getDescription(){ return skuDetails.getDescription();}

  /**
   * Returns Object's identity-based string, not the product data; toJson gives the contents.
   */
  public String toString(){return super.toString();
  }

  public JSONObject toJson(){ return skuDetails.toJson();}

}
