/*
 * First step of the restore chain: it asks the current vendor for owned purchases and turns each
 * one into a Transaction, then hands the list to the next RestoreProcess. The list passed in to
 * execute is ignored, and control moves on only from the vendor's purchase callback. Each purchase
 * becomes one of two kinds of transaction. One is a recovery transaction that carries the restore
 * request's user, service payload, meta and stamp parameters. The other is a vendor-purchased
 * transaction keyed by the stamp id parsed from the purchase's developer payload.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.store.vendor.VendorHolder;
import com.callalin.platform.store.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.vendor.interfaces.VendorInterface;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class RestoreTransactionsCreator extends RestoreProcess {

    private final RestoreInfo restoreInfo;

    RestoreTransactionsCreator(RestoreInfo restoreInfo, RestoreProcess next) {
        super(next);
        this.restoreInfo = restoreInfo;
    }

    /**
     * next.execute is called only from inside the queryPurchases callback, so the chain advances
     * when the vendor answers. When no purchases are owned, it passes null rather than an empty
     * list.
     */
    @Override
    void execute(LinkedList<Transaction> transactionList) {
        VendorHolder.get().queryPurchases(purchases -> {
            if (purchases.isEmpty()) {
                ToyLog.dd("In restorePayment, Restore purchases is empty.");
                next.execute(null);
                return;
            }

            ToyLog.i("In restorePayment, Vendor Purchase Restore. purchases:" + purchases, "restoreInfo", restoreInfo);
            LinkedList<Transaction> transactions = createTransaction(purchases);
            next.execute(transactions);
        });
    }

    /**
     * Keeps the vendor's order of purchases. The user id is read once and shared by every
     * transaction built here.
     */
    private LinkedList<Transaction> createTransaction(final List<PurchaseInterface> purchases) {
        final LinkedList<Transaction> transactions = new LinkedList<>();
        final String userId = restoreInfo.getUserId();

        for (PurchaseInterface purchaseInfo : purchases) {
            final String developerPayload = purchaseInfo.getDeveloperPayload();
            final VendorInterface vendor = VendorHolder.get();
            final String stampId = vendor.getStampIdFromDeveloperPayload(developerPayload);
            final Transaction transaction;
            // Promotion purchases start in RecoverInitialized without the stamp id parsed above,
            // and carry the restore request's service payload, meta and a stamp-parameter object
            // instead. All other purchases start in VendorPurchased with the parsed stamp id and
            // no restore payload.
            if (vendor.isPromotionPurchase(purchaseInfo)) {
                ToyLog.i("In restorePayment, promotion purchase type!!!");
                transaction = new Transaction(Transaction.State.RecoverInitialized)
                        .setProductId(purchaseInfo.getProductId())
                        .setProductType(Transaction.Type.Inapp)
                        .setUserId(userId)
                        .setQuantity(purchaseInfo.getQuantity())
                        .setPurchaseData(purchaseInfo.getPurchaseData())
                        .setConsumeToken(purchaseInfo.getConsumeToken())
                        .setServicePayload(restoreInfo.getServicePayload())
                        .setMeta(restoreInfo.getMeta())
                        .setStampParameters(getStampParameters(restoreInfo));

            } else {
                transaction = new Transaction(Transaction.State.VendorPurchased)
                        .setProductId(purchaseInfo.getProductId())
                        .setProductType(Transaction.Type.Inapp)
                        .setStampId(stampId)
                        .setUserId(userId)
                        .setQuantity(purchaseInfo.getQuantity())
                        .setPurchaseData(purchaseInfo.getPurchaseData())
                        .setConsumeToken(purchaseInfo.getConsumeToken());
            }

            ToyLog.i("In restorePayment, Vendor Purchase Transaction:" + transaction);
            transactions.add(transaction);
        }

        return transactions;
    }

    /**
     * Returns {"character_id": id} when the restore info has a non-empty character id, and an
     * empty object otherwise. A JSONException is only logged, so the caller still gets an object.
     */
    private static JSONObject getStampParameters(final RestoreInfo restoreInfo) {
        final String characterId = restoreInfo.getCharacterId();

        final JSONObject stampParameters = new JSONObject();
        try {
            if (Utility.isNotEmpty(characterId)) {
                stampParameters.put("character_id", characterId);
            }
        } catch (JSONException e) {
            ToyLog.dd("getStampParameters exception:" + e.getMessage());
        }

        return stampParameters;
    }
}
