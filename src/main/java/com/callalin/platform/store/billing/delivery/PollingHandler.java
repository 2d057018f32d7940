/*
 * Polls a server on the handler's looper. Each MSG_REQUEST gets a fresh request from the fetcher,
 * posts it, and forwards the outcome to the receiver handler as a 2023100 message. Once the
 * response arrives, the handler sends itself MSG_REQUEST again after the polling interval. The
 * loop starts only when a caller sends MSG_REQUEST. It ends through stop() or, with a positive
 * retry count, after that many polls. The executeWorkTask field also acts as the running flag that
 * the response callback checks before it schedules the next poll.
 */
package com.callalin.platform.store.billing.delivery;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.platform.store.billing.Constants;

public class PollingHandler extends Handler {
  private PollingRequestFetcher requestFetcher;
  private ReceiverHandler receiverHandler;
  private long pollingFrequencyTimeMs;
  private int pollingRetryCount;
  private boolean isRetryTask;
  public static final int MSG_REQUEST = 2023001;
  private Runnable executeWorkTask;

  public PollingHandler(Looper looper, PollingRequestFetcher requestFetcher,
      ReceiverHandler receiverHandler) {
    // Uses a 3-second interval and a retry count of 0 by default, which turns the limit off, so
    // polling runs until stop().
    this(looper, requestFetcher, receiverHandler, 3, 0);
  }

  public PollingHandler(Looper looper, PollingRequestFetcher requestFetcher,
      ReceiverHandler receiverHandler, long frequencyTimeSecs, int pollingRetryCount) {
    super(looper);
    this.requestFetcher = requestFetcher;
    this.receiverHandler = receiverHandler;
    // Seconds become milliseconds here, so an interval of 3 gives a delay of 3000 ms between a
    // response and the next poll.
    this.pollingFrequencyTimeMs = frequencyTimeSecs * 1000L;
    this.pollingRetryCount = pollingRetryCount;
    // The limit is fixed at construction: with 2 retries, the first two MSG_REQUESTs count down to
    // 0 and post, and the third sends ExceedRetry instead of polling.
    this.isRetryTask = (pollingRetryCount > 0);
  }

  @Override
  public void handleMessage(final Message msg) {
    switch (msg.what) {
      case MSG_REQUEST:
        if (isRetryTask) {
          if (pollingRetryCount == 0) {
            if (receiverHandler != null) {
              Message message = Message.obtain();
              message.what = 2023100;
              message.obj = com.callalin.platform.store.billing.Error
                  .createError(Constants.ErrorCode.ExceedRetry);
              receiverHandler.sendMessage(message);
            }
            return;
          } else {
            pollingRetryCount--;
          }
        }

        NXToyRequest request = requestFetcher.fetch();
        Message nextMessage = Message.obtain();
        // The looper recycles the incoming Message after dispatch, so a copy carries its what and
        // fields into the delayed next poll.
        nextMessage.copyFrom(msg);
        executeWorkTask = createPollingTask(request, nextMessage);
        executeWorkTask.run();

        break;
    }
  }

  private Runnable createPollingTask(NXToyRequest request, final Message nextMessage) {
    return () -> NXToyRequestPostman.getInstance()
        .postRequest(request, 30000, 0, result -> {
          if (receiverHandler != null) {
            Message message = Message.obtain();
            message.what = 2023100;
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
              message.obj = com.callalin.platform.store.billing.Error
                  .createError(result.errorCode, result.errorText, result.errorDetail);
            } else {
              message.obj = result;
            }
            receiverHandler.sendMessage(message);
          }

          // The next poll is scheduled on failure as well as on success, until stop.
          if (executeWorkTask != null) {
            sendMessageDelayed(nextMessage, pollingFrequencyTimeMs);
          }
        });
  }

  /**
   * After this, results are no longer forwarded to the receiver and no further poll is sent.
   */
  public void stop() {
    receiverHandler = null;
    executeWorkTask = null;
    removeMessages(MSG_REQUEST);
  }
}
