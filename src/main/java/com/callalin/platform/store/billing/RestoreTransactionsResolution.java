/*
 * Second restore step: it turns each transaction into an order through OrderFactory, processes the
 * orders one at a time, and passes the collected results to the next RestoreProcess. Null or empty
 * input skips straight to the next step with null.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.internal.Utility;

import java.util.LinkedList;

class RestoreTransactionsResolution extends RestoreProcess {

    private interface ResolveCallback {
        void onResolved();
    }

    private LinkedList<Transaction> resolvedTransactions = new LinkedList<>();

    RestoreTransactionsResolution(RestoreProcess next) {
        super(next);
    }

    @Override
    void execute(LinkedList<Transaction> transactionList) {
        if (Utility.isNullOrEmpty(transactionList)) {
            next.execute(null);
            return;
        }

        resolve(transactionList, () -> next.execute(resolvedTransactions));
    }

    /**
     * Pops the head of the list, so the caller's list is consumed. The next transaction starts
     * only from the previous order's callback, which keeps processing serial, and resolveCallback
     * fires once the list is drained. Results accumulate in resolvedTransactions, which nothing
     * here clears.
     */
    private void resolve(final LinkedList<Transaction> transactionList, final ResolveCallback resolveCallback) {
        if (transactionList == null || transactionList.isEmpty()) {
            resolveCallback.onResolved();
            return;
        }

        final Transaction transaction = transactionList.pop();
        OrderFactory.createOrder(transaction).process(result -> {
            ToyLog.dd("*** Restored - " + result);
            resolvedTransactions.add(result);
            resolve(transactionList, resolveCallback);
        });
    }
}
