/*
 * Reader states, cycling from IDLE to WAITING_FOR_CARD to DONE and back.
 */
package foo.ripoffelectronics.peripherals.cardreader;

public enum CardReaderState {
    IDLE,
    WAITING_FOR_CARD,
    DONE;
}
