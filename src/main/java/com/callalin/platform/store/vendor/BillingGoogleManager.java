/*
 * Implements the store vendor contract on top of an IabHelper. initializeIAB creates the helper
 * and starts its setup, and the billing operations check isNotReadyVendor first, failing fast
 * until setup has completed. One shared converter turns vendor response codes from failed results
 * into platform error codes. A purchase started by purchaseProduct finishes only when the host
 * activity passes its result through handleActivityResult with REQUEST_CODE_BILLING.
 * consumeProduct calls queryInventory to find the owned Purchase object before consuming it.
 * dispose tears the helper down, so a later initializeIAB builds a new one.
 */
package com.callalin.platform.store.vendor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.vendor.interfaces.ProductInterface;
import com.callalin.platform.store.billing.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.billing.vendor.interfaces.VendorInterface;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.store.vendor.util.IabHelper;
import com.callalin.platform.store.vendor.util.IabResult;
import com.callalin.platform.store.vendor.util.Inventory;
import com.callalin.platform.store.vendor.util.Purchase;
import com.callalin.platform.store.vendor.util.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class BillingGoogleManager implements VendorInterface {

  private static final String TAG = BillingGoogleManager.class.getName();
  private static final String MARKET_TYPE = "gps";

  /**
   * Null until initializeIAB runs and again after dispose; being ready also requires the helper's
   * setup to be complete.
   */
  private IabHelper iabHelper;
  /**
   * Holds the init callback only while setup is pending; the setup listener reads this field, not
   * the method parameter.
   */
  private VendorInterface.IABInitCallback iabInitCallback = null;

  /**
   * Request code for the purchase flow; handleActivityResult hands only results with this code to
   * the helper.
   */
  public static final int REQUEST_CODE_BILLING = 10248;

  /**
   * Turns a vendor response code into a platform error: codes 1 to 8 each map to their own
   * constant, for example 7 gives BillingItemNotVendorConsumedError. Code 6 and every other value,
   * such as 0 or 9, give BillingVendorError.
   */
  private Constants.ErrorCode.ConvertVendorCodeToErrorCode convertVendorCodeToErrorCode = new Constants.ErrorCode.ConvertVendorCodeToErrorCode() {

    @Override
    public Constants.ErrorCode convertCode(int vendorCode) {

      Constants.ErrorCode error;
      switch (vendorCode) {

        case 1:
          error = Constants.ErrorCode.BillingVendorPurchaseUserCancel;
          break;

        case 2:
          error = Constants.ErrorCode.BillingVendorServiceUnavailableError;
          break;

        case 3:
          error = Constants.ErrorCode.BillingVendorUnavailableError;
          break;

        case 4:
          error = Constants.ErrorCode.BillingVendorItemUnavailableError;
          break;

        case 5:
          error = Constants.ErrorCode.BillingVendorDeveloperError;
          break;

        case 6:
          error = Constants.ErrorCode.BillingVendorError;
          break;

        case 7:
          error = Constants.ErrorCode.BillingItemNotVendorConsumedError;
          break;

        case 8:
          error = Constants.ErrorCode.BillingVendorItemNotOwned;
          break;

        default:
          error = Constants.ErrorCode.BillingVendorError;
      }
      return error;
    }
  };

  @Override
  public void initializeIAB(Context context, String clientId, VendorInterface.IABInitCallback iabInitCallback) {
    ToyLog.d("Process initializeIAB, context:" + context + "  clientId:" + clientId + "  callback:" + iabInitCallback);

    // Initializing again while ready reports success at once and keeps the existing helper.
    if (isReadyVendor()) {
      if (iabInitCallback != null) {
        iabInitCallback.onSuccess();
      }
      return;
    }

    // A null or empty client id fails with StoreInitializeFailError before any helper is created.
    if (Utility.isNullOrEmpty(clientId)) {
      if (iabInitCallback != null) {
        Constants.ErrorCode error = Constants.ErrorCode.StoreInitializeFailError;
        iabInitCallback.onFailedToRequest(error.getValue(), error.getMessage());
        ToyLog.d("Parameter is invalid. clientId:" + clientId);
      }
      return;
    }

    initIabHelper(context, iabInitCallback);
  }

  private void initIabHelper(Context context, final VendorInterface.IABInitCallback iabInitCallback) {
    this.iabInitCallback = iabInitCallback;

    try {
      // Creating the helper or starting setup may throw; such a failure is reported as
      // BillingVendorError to the callback passed in.
      iabHelper = new IabHelper(context, null);
      iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
        public void onIabSetupFinished(IabResult result) {
          ToyLog.d("In initIabHelper, iabInitCallback : " + BillingGoogleManager.this.iabInitCallback);

          if (BillingGoogleManager.this.iabInitCallback != null) {
            if (!result.isFailure()) {
              BillingGoogleManager.this.iabInitCallback.onSuccess();
            } else {
              int vendorCode = result.getResponse();
              Constants.ErrorCode error = convertVendorCodeToErrorCode.convertCode(vendorCode);
              BillingGoogleManager.this.iabInitCallback.onFailedToRequest(error.getValue(), error.getMessage());
            }
            // Cleared after the first report, so a later setup result is not delivered to the same
            // caller again.
            BillingGoogleManager.this.iabInitCallback = null;
          }
        }
      });
    } catch (Exception e) {
      ToyLog.e("In initIabHelper exception:" + e.toString());
      if (iabInitCallback != null) {
        Constants.ErrorCode error = Constants.ErrorCode.BillingVendorError;
        iabInitCallback.onFailedToRequest(error.getValue(), error.getMessage());
      }
    }
  }

  @Override
  public void checkPurchasableProduct(final String productId, final VendorInterface.IABPurchasableProductCallback callback) {
    // With no callback there is nowhere to report a result, so the method returns without
    // querying.
    if (callback == null) {
      ToyLog.d("param callback is null!!");
      return;
    }

    if (isNotReadyVendor()) {
      callback.onResult(null, Constants.ErrorCode.BillingIabNotInitializedError);
      return;
    }

    if (Utility.isNullOrEmpty(productId)) {
      ToyLog.d("In checkPurchasableProduct, productId parameter is invalid. productId:" + productId);
      callback.onResult(null, Constants.ErrorCode.BillingParameterInvalidError);
      return;
    }

    try {
      final List<String> contentList = Arrays.asList(productId);
      // Passing true asks the helper to fetch product details for the one listed id; the null
      // means no subscription ids.
      iabHelper.queryInventoryAsync(true, contentList, null, new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
          // A null inventory or a missing detail map counts as an invalid store account, whatever
          // the result code says. A present map without this id means the item is unavailable.
          if (null == inventory || null == inventory.getAllSkuDetails()) {
            callback.onResult(null, Constants.ErrorCode.BillingVendorAccountInvalidError);
            return;
          }

          SkuDetails resultSkuDetails = inventory.getSkuDetails(productId);
          ToyLog.d("purchasable skuDetails:" + resultSkuDetails);
          if (resultSkuDetails != null) {
            GoogleStoreProductDetails productDetails = new GoogleStoreProductDetails(resultSkuDetails);
            callback.onResult(productDetails, null);
          } else {
            callback.onResult(null, Constants.ErrorCode.BillingVendorItemUnavailableError);
          }

        }
      });
    } catch (IabHelper.IabAsyncInProgressException e) {
      // Thrown at once when the helper is already running another asynchronous operation, and
      // reported as BillingIabInProgressError instead of queuing.
      ToyLog.e("In checkPurchasableProduct, Another async operation in progress. " + e.toString());
      if (callback != null) {
        callback.onResult(null, Constants.ErrorCode.BillingIabInProgressError);
      }
    } catch (Exception e) {
      ToyLog.e("In checkPurchasableProduct, exception:" + e.toString());
      if (callback != null) {
        callback.onResult(null, Constants.ErrorCode.UnknownError);
      }
    }
  }

  @Override
  public void purchaseProduct(Activity activity, String productId, String validationParam, String userId,
                              final VendorInterface.IABPurchaseCallback callback) {
    ToyLog.d("[purchaseProduct] productId:" + productId + "  payload:" + validationParam + " activity:" + activity + "   callback:" + callback);

    if (isNotReadyVendor()) {
      if (callback != null) {
        callback.onFailed(Constants.ErrorCode.BillingIabNotInitializedError);
      }
      return;
    }

    // A purchase needs both a product id and an activity to launch the store flow from.
    if (Utility.isNullOrEmpty(productId) || activity == null) {
      if (callback != null) {
        callback.onFailed(Constants.ErrorCode.BillingParameterInvalidError);
      }
      return;
    }

    // The user id goes to the helper as accountId in an extra bundle, and validationParam goes as
    // the payload.
    final Bundle bundle = new Bundle();
    bundle.putString("accountId", userId);

    try {
      // This only starts the flow; the listener runs after handleActivityResult passes the
      // REQUEST_CODE_BILLING result to the helper.
      iabHelper.launchPurchaseFlow(activity, productId, REQUEST_CODE_BILLING, new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase payment) {
          ToyLog.d("onIabPurchaseFinished  result:" + result.toString() + "  payment:" + payment);
          if (result.isFailure()) {
            int vendorCode = result.getResponse();
            // For example, vendor code 1 becomes BillingVendorPurchaseUserCancel and code 8
            // becomes BillingVendorItemNotOwned.
            Constants.ErrorCode error = convertVendorCodeToErrorCode.convertCode(vendorCode);
            callback.onFailed(error);
            return;
          }

          ToyLog.d("Vendor Purchase successful");
          try {
            // Wrapping the raw purchase can throw, which is reported as InternalParseError even
            // though the store payment itself succeeded.
            GoogleStorePurchase purchase = new GoogleStorePurchase(payment);
            if (callback != null) {
              callback.onSuccess(purchase);
            }
          } catch (Exception e) {
            if (callback != null) {
              callback.onFailed(Constants.ErrorCode.InternalParseError);
            }
          }
        }
      }, validationParam, bundle);

    } catch (IabHelper.IabAsyncInProgressException e) {
      ToyLog.e("In purchaseProduct, Another async operation in progress." + e.toString());
      if (callback != null) {
        callback.onFailed(Constants.ErrorCode.BillingIabInProgressError);
      }
    } catch (Exception e) {
      ToyLog.e("In purchaseProduct exception:" + e.toString());
      if (callback != null) {
        callback.onFailed(Constants.ErrorCode.UnknownError);
      }
    }
  }

  public void consumeProduct(final String productId, String validationParam, final VendorInterface.IABConsumeCallback callback) {
    ToyLog.d("[consumeProduct] productId:" + productId + "  callback:" + callback);

    if (isNotReadyVendor()) {
      if (callback != null) {
        callback.onFailed(Constants.ErrorCode.BillingIabNotInitializedError);
      }
      return;
    }

    if (Utility.isNullOrEmpty(productId)) {
      if (callback != null) {
        callback.onFailed(Constants.ErrorCode.BillingParameterInvalidError);
      }
      return;
    }

    // Consuming needs the store's own Purchase object, so the owned purchases are fetched first
    // and searched by product id.
    queryInventory(new VendorInterface.IABQueryInventoryCallback() {
      @Override
      public void onResult(List<PurchaseInterface> result) {
        ToyLog.d("In consumeProduct, queryInven result:" + result.toString());
        // queryInventory reports every failure as an empty list, so a failed query also ends in
        // BillingVendorItemNotOwned here.
        if (result != null && !result.isEmpty()) {
          Purchase targetPayment = null;
          for (PurchaseInterface restorePayment : result) {
            ToyLog.d("In consumeProduct, productId:" + productId + ", restoreProductId:" + restorePayment.getProductId());
            // The first purchase whose product id matches is consumed; any later match is left
            // alone.
            if (productId.equals(restorePayment.getProductId())) {
              // The helper consumes its own Purchase type, so the original object is taken back
              // out of the interface wrapper.
              targetPayment = (Purchase) restorePayment.getOriginPurchaseObject();
              break;
            }
          }

          if (targetPayment == null) {
            ToyLog.d("In consumeProduct, purchase object not exist. Already consumed");
            if (callback != null) {
              callback.onFailed(Constants.ErrorCode.BillingVendorItemNotOwned);
            }
            return;
          }

          vendorConsume(targetPayment, callback);
        } else {
          if (callback != null) {
            callback.onFailed(Constants.ErrorCode.BillingVendorItemNotOwned);
          }
        }
      }
    });
  }

  /**
   * Runs the store consume for a purchase that consumeProduct has already found, and maps a failed
   * result through the vendor code converter.
   */
  private void vendorConsume(Purchase purchase, final VendorInterface.IABConsumeCallback callback) {
    try {
      iabHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
          if (result.isFailure()) {
            ToyLog.d("consume failed. result:" + result.toString());
            if (callback != null) {
              int vendorCode = result.getResponse();
              Constants.ErrorCode error = convertVendorCodeToErrorCode.convertCode(vendorCode);
              callback.onFailed(error);
            }
            return;
          }

          ToyLog.d("consume finished");
          if (callback != null) {
            callback.onSuccess();
          }
        }
      });
    } catch (IabHelper.IabAsyncInProgressException e) {
      ToyLog.e("Error consuming purchase:" + purchase + " Another async operation in progress.");
      if (callback != null) {
        callback.onFailed(Constants.ErrorCode.BillingIabInProgressError);
      }
    } catch (Exception e) {
      ToyLog.e("Error consuming purchase:" + purchase + "  exception:" + e.toString());
      if (callback != null) {
        callback.onFailed(Constants.ErrorCode.UnknownError);
      }
    } catch (Error e) {
      // Errors are caught as well as exceptions, so a thrown Error reaches the callback as
      // UnknownError instead of propagating.
      ToyLog.e("Error consuming purchase:" + purchase + "  error:" + e.toString());
      if (callback != null) {
        callback.onFailed(Constants.ErrorCode.UnknownError);
      }
    }
  }

  @Override
  public void requestProductDetails(final List<String> productIds, final VendorInterface.IABProductDetailsCallback callback) {
    ToyLog.d("[requestProductDetail] productIds" + productIds + "  callback:" + callback);

    if (isNotReadyVendor()) {
      if (callback != null) {
        // Every failure path in this method reports an empty list together with an error code,
        // never a null list.
        callback.onResult(new ArrayList<ProductInterface>(), Constants.ErrorCode.BillingIabNotInitializedError);
      }
      return;
    }

    if (productIds == null || productIds.size() < 1) {
      callback.onResult(new ArrayList<ProductInterface>(), Constants.ErrorCode.BillingParameterInvalidError);
      return;
    }

    try {
      iabHelper.queryInventoryAsync(true, productIds, null, new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
          if (inventory == null || inventory.getAllSkuDetails() == null) {
            ToyLog.d("In requestProductDetail, google account is invalid. relogin google account");
            if (callback != null) {
              callback.onResult(new ArrayList<ProductInterface>(), Constants.ErrorCode.BillingVendorAccountInvalidError);
            }
            return;
          }

          // Results follow the order of productIds and skip ids the store did not return: for [a,
          // b, c] with b unknown, the list is [a, c] with no error.
          if (callback != null) {
            List<ProductInterface> skuDetailsList = new ArrayList<ProductInterface>();
            for (int i = 0; i < productIds.size(); i++) {
              SkuDetails resultSkuDetails = inventory.getSkuDetails(productIds.get(i));
              if (resultSkuDetails != null) {
                skuDetailsList.add(new GoogleStoreProductDetails(resultSkuDetails));
              }
            }
            ToyLog.d("queryInventory result list count:" + skuDetailsList.size());
            callback.onResult(skuDetailsList, null);
          }
        }
      });
    } catch (IabHelper.IabAsyncInProgressException e) {
      ToyLog.e("In requestProductDetail, another IAB operation in progress" + e.toString());
      if (callback != null) {
        callback.onResult(new ArrayList<ProductInterface>(), Constants.ErrorCode.BillingIabInProgressError);
      }
    } catch (Exception e) {
      ToyLog.e("In requestProductDetail, exception:" + e.toString());
      if (callback != null) {
        callback.onResult(new ArrayList<ProductInterface>(), Constants.ErrorCode.UnknownError);
      }
    } catch (Error e) {
      ToyLog.e("In requestProductDetail, error:" + e.toString());
      if (callback != null) {
        callback.onResult(new ArrayList<ProductInterface>(), Constants.ErrorCode.UnknownError);
      }
    }
  }

  @Override
  public void queryInventory(final VendorInterface.IABQueryInventoryCallback callback) {
    ToyLog.d("[queryInventory]  callback:" + callback);

    // This callback has no error channel, so not being ready, a failed query, a busy helper and
    // anything thrown all arrive as an empty list.
    if (isNotReadyVendor()) {
      if (callback != null) {
        callback.onResult(new ArrayList<PurchaseInterface>());
      }
      return;
    }

    try {
      // The form without arguments asks the helper for owned purchases without requesting product
      // details.
      iabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
          if (result.isFailure()) {
            ToyLog.d("Failed to query inventory: " + result.toString());
            callback.onResult(new ArrayList<PurchaseInterface>());
            return;
          }

          ToyLog.d("Query inventory was successful.");
          List<Purchase> payments = inventory.getAllPurchases();
          List<PurchaseInterface> restorePayments = new ArrayList<PurchaseInterface>();
          for (Purchase payment : payments) {
            ToyLog.d("queryInventory payment:" + payment.toString());
            // A purchase that cannot be wrapped is logged and dropped, so one bad entry does not
            // hide the rest.
            try {
              restorePayments.add(new GoogleStorePurchase(payment));
            } catch (Exception e) {
              ToyLog.d("[In QueryInventory], JsonException e:" + e.toString());
            }
          }

          if (callback != null) {
            callback.onResult(restorePayments);
          }
        }
      });
    } catch (IabHelper.IabAsyncInProgressException e) {
      ToyLog.e("In Iabhelper.startSetup, failed to query inventory. Another async operation in progress. e:" + e.toString());
      if (callback != null) {
        callback.onResult(new ArrayList<PurchaseInterface>());
      }
    } catch (Exception e) {
      ToyLog.e("In Iabhelper.startSetup, failed to query inventory.  exception:" + e.toString());
      if (callback != null) {
        callback.onResult(new ArrayList<PurchaseInterface>());
      }
    } catch (Error e) {
      ToyLog.e("In Iabhelper.startSetup, failed to query inventory.  error:" + e.toString());
      if (callback != null) {
        callback.onResult(new ArrayList<PurchaseInterface>());
      }
    }
  }

  @Override
  public boolean isNotReadyVendor() {
    // Ready means a helper exists and reports its setup as complete; while the asynchronous setup
    // is still running, the manager is not ready.
    return iabHelper == null || !iabHelper.isCompleteSetup();
  }

  @Override
  public boolean isReadyVendor() {
    return !isNotReadyVendor();
  }

  @Override
  public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
    // Results for other request codes, and billing results arriving while not ready, return true
    // without reaching the helper.
    if (REQUEST_CODE_BILLING != requestCode) {
      return true;
    }

    ToyLog.d("[handleActivityResult]  requestCode:" + requestCode + "  resultCode:" + resultCode + "  intent:" + data);
    if (isNotReadyVendor()) {
      ToyLog.e("In handleActivityResult, IAB not initialized");
      return true;
    }

    return iabHelper.handleActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void dispose() {
    ToyLog.d("[dispose]");
    // When there is no helper or its setup is incomplete, nothing is disposed and the field keeps
    // its value.
    if (isNotReadyVendor()) {
      return;
    }

    // A canceled billing result with no data is given to the helper before disposal, to close any
    // purchase flow still waiting on its activity result.
    iabHelper.handleActivityResult(REQUEST_CODE_BILLING, Activity.RESULT_CANCELED, null);
    iabHelper.disposeWhenFinished();
    // Clearing the field makes the manager not ready, so the next initializeIAB creates a new
    // helper.
    iabHelper = null;
  }

  @Override
  public String getStampIdFromDeveloperPayload(String developerPayload) {

    if (developerPayload == null) {
      return null;
    }

    String stampId = null;
    try {
      // The payload is decoded from base64 as a JSON object with a stamp_id field. Bad encoding,
      // bad JSON or a missing key all return null, because getString throws when the key is
      // absent.
      String decodedPayload = Utility.base64DecodeStr(developerPayload);
      JSONObject jsonPayment = new JSONObject(decodedPayload);
      stampId = jsonPayment.getString("stamp_id");
    } catch (Exception e) {
      ToyLog.e("In getStampIdFromDeveloperPayload, exception:" + e.toString());
      return null;
    }

    return stampId;
  }

  @Override
  public String getStoreType() {
    return MARKET_TYPE;
  }
}
