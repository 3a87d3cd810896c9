/*
 * Kind of payment card recorded in a Result's paymentCardType.
 */
package foo.ripoffelectronics.peripherals.cardreader;

public enum PaymentCardType {
    CREDIT,
    DEBIT;
}
