/*
 * Outcome of a payment card swipe, recorded in Result's paymentState.
 */
package foo.ripoffelectronics.peripherals.cardreader;

public enum PaymentState {
    ACCEPTED,
    INSUFFICIENT_FUNDS,
    UNSUPPORTED_CARD,
    INVALID_PIN,
    NETWORK_ERROR;
}
