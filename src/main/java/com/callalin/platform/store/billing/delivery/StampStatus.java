/*
 * Maps the integer status codes of a stamp to named constants, with a lookup that scans every
 * constant in declaration order.
 */
package com.callalin.platform.store.billing.delivery;

public enum StampStatus {
  Unknown(-1),
  Issued(10),
  Verified(40),
  DeliveryFailed(41),
  Finished(50),
  FinishedDeliveryReject(51),
  PartialRefund(91),
  Refund(92),
  AbuserFinished(97),
  CashRefund(921);

  private final int value;

  StampStatus(int value) {
    this.value = value;
  }

  /**
   * A code with no match, for example 42, yields Unknown rather than null.
   */
  public static StampStatus convertIntToStatus(int value) {
    for (StampStatus status : StampStatus.values()) {
      if (status.getValue() == value) {
        return status;
      }
    }
    return Unknown;
  }

  public int getValue() {
    return value;
  }
}
