/*
 * Polls a stamp's delivery status until there is a final answer and reports it once through
 * Callback. start registers for process lifecycle events and runs a PollingHandler on a background
 * HandlerThread; the handler gets requests from fetch and is given the ReceiverHandler, which
 * feeds onReceiveEvent. A Finished status, an error, an unexpected status or the process going to
 * the background all end in dispatchResult. dispatchResult tears down polling and the observer
 * before calling back.
 */
package com.callalin.platform.store.billing.delivery;

import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.callalin.core.android.NXPProcessLifecycleCallbackManager;
import com.callalin.core.android.NXPProcessLifecycleObserver;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.Error;
import com.callalin.platform.store.billing.request.NXPToyStampStatusRequest;
import com.callalin.platform.store.billing.result.NXPToyStampStatusResult;

public class BillingDeliveryTracker implements PollingReceiver, PollingRequestFetcher, NXPProcessLifecycleObserver {

    public interface Callback {
        void onResult(StampStatus status, Error error);
    }

    private final String stampId;
    /**
     * Set to null by dispatchResult after its first use, so the callback runs at most once even if
     * both a pause and a reply arrive.
     */
    private Callback resultCallback;

    private final ReceiverHandler receiverHandler;
    private PollingHandler pollingHandler;
    private HandlerThread pollingThread;

    public BillingDeliveryTracker(String stampId, Callback resultCallback) {
        this.stampId = stampId;
        this.resultCallback = resultCallback;
        this.receiverHandler = new ReceiverHandler(this);
    }

    /**
     * Called for each poll. Every call builds a fresh status request for the same stamp id.
     */
    @Override
    public NXToyRequest fetch() {
        return new NXPToyStampStatusRequest(stampId);
    }

    /**
     * Moving to the background ends tracking with Unknown status and a CheckDeliveryForceStop
     * error, instead of suspending the poll.
     */
    @Override
    public void onPause() {
        ToyLog.dd("[stamp delivery] onPause...");

        final Constants.InternalErrorCode ec = Constants.InternalErrorCode.CheckDeliveryForceStop;
        final Error error = Error.createError(ec.getCode(), ec.getErrorDescription(), "Did enter background.");
        dispatchResult(StampStatus.Unknown, error);
    }

    @Override
    public void onReceiveEvent(Message message) {
        if (message.obj instanceof Error) {
            final Error error = (Error) message.obj;
            dispatchResult(StampStatus.Unknown, error);

        } else if (message.obj instanceof NXPToyStampStatusResult) {
            final int txStatus = ((NXPToyStampStatusResult) message.obj).tx_status;
            final StampStatus resultStatus = StampStatus.convertIntToStatus(txStatus);
            // Verified and DeliveryFailed dispatch nothing, so the tracker stays registered and
            // its polling thread keeps running. Any other status besides Finished is reported as
            // InvalidDeliveryStatus, with the raw integer formatted into the failure reason.
            switch (resultStatus) {
                case Finished:
                    ToyLog.dd("[stamp delivery] finished...");
                    dispatchResult(resultStatus, null);
                    break;

                case Verified:
                case DeliveryFailed:
                    ToyLog.dd("[stamp delivery] continue...");
                    break;

                default:
                    final Constants.InternalErrorCode ec = Constants.InternalErrorCode.InvalidDeliveryStatus;
                    final String failureReason = String.format(ec.getFailureReason(), txStatus);
                    final Error error = Error.createError(ec.getCode(), ec.getErrorDescription(), failureReason);
                    dispatchResult(resultStatus, error);
                    break;
            }
        } else {
            ToyLog.e("msg.obj is not instanceof NXPToyStampStatusResult");
        }
    }

    @Override
    public void onResume() {
        ToyLog.dd("[stamp delivery] onResume...");
    }

    /**
     * Meant to be called once per tracker, since each call registers the observer again and
     * creates a new thread. The first request is posted after a 2000 ms delay rather than
     * immediately.
     */
    public void start() {
        ToyLog.dd("[stamp delivery] start tracking...");
        NXPProcessLifecycleCallbackManager.getInstance().addProcessLifecycleObserver(this);

        pollingThread = new HandlerThread("Delivery Polling Thread", Process.THREAD_PRIORITY_BACKGROUND);
        pollingThread.start();

        pollingHandler = new PollingHandler(pollingThread.getLooper(), this, receiverHandler, 2, 5);
        final Message message = Message.obtain();
        message.what = PollingHandler.MSG_REQUEST;
        pollingHandler.sendMessageDelayed(message, 2000);
    }

    /**
     * Fields are cleared before the thread and handler are shut down, so a second call finds nulls
     * and only repeats the log and the observer removal.
     */
    private void stop() {
        ToyLog.dd("[stamp delivery] stop tracking...");
        NXPProcessLifecycleCallbackManager.getInstance().removeProcessLifecycleObserver(this);

        final HandlerThread thread = pollingThread;
        pollingThread = null;
        if (thread != null) {
            thread.quit();
        }

        final PollingHandler handler = pollingHandler;
        pollingHandler = null;
        if (handler != null) {
            handler.stop();
        }
    }

    /**
     * Stopping first means the callback runs with polling already torn down. Swapping the field to
     * null before invoking it turns any later dispatch into a no-op.
     */
    private void dispatchResult(StampStatus status, Error error) {
        stop();

        ToyLog.dd("[stamp delivery] dispatch result...");
        final Callback delegate = resultCallback;
        resultCallback = null;
        if (delegate != null) {
            delegate.onResult(status, error);
        }
    }
}
