/*
 * Outcome of a bonus card swipe, stored in Result's bonusState.
 */
package foo.ripoffelectronics.peripherals.cardreader;

public enum BonusState {
    ACCEPTED,
    UNSUPPORTED_CARD,
}
