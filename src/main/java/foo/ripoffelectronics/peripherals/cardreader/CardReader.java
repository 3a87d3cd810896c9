/*
 * Holds a single, process-wide state machine for the card reader's payment cycle. waitForCard
 * moves it from IDLE to WAITING_FOR_CARD, and one of the three swipe methods moves it to DONE with
 * a Result. It returns to IDLE through reset from DONE or abort from WAITING_FOR_CARD. A call made
 * in any other state changes nothing and notifies no one. Every accessor and transition is
 * synchronized on the instance, and each real transition notifies observers.
 */
package foo.ripoffelectronics.peripherals.cardreader;

import java.math.BigDecimal;
import java.util.Observable;

public class CardReader extends Observable {
    private static CardReader instance;
    private CardReaderState state = CardReaderState.IDLE;
    private Result result;
    /**
     * Set by waitForCard and cleared only by reset, so it stays set after abort.
     */
    private BigDecimal amount;

    private CardReader() {

    }

    /**
     * Because the method is static synchronized, it locks on the class, so concurrent first
     * requests still create exactly one instance.
     */
    public synchronized static CardReader getInstance() {
        if (instance == null) {
            instance = new CardReader();
        }

        return instance;
    }

    public synchronized CardReaderState getState() {
        return state;
    }

    public synchronized BigDecimal getAmount() {
        return amount;
    }

    public synchronized void waitForCard(BigDecimal amount) {
        // If the reader is already WAITING_FOR_CARD, a second call such as waitForCard(10.00)
        // keeps the first amount and sends no notification.
        if (state == CardReaderState.IDLE) {
            this.amount = amount;
            state = CardReaderState.WAITING_FOR_CARD;

            // Without setChanged, notifyObservers does nothing. Observers run synchronously while
            // this object's lock is held.
            setChanged();
            notifyObservers();
        }
    }

    public synchronized void abort() {
        if (state == CardReaderState.WAITING_FOR_CARD) {
            state = CardReaderState.IDLE;

            setChanged();
            notifyObservers();
        }
    }

    public synchronized void reset() {
        if (state == CardReaderState.DONE) {
            state = CardReaderState.IDLE;
            // Clearing result makes the result endpoint answer with no content again until the
            // next swipe.
            result = null;
            amount = null;

            setChanged();
            notifyObservers();
        }
    }

    public synchronized Result getResult() {
        return result;
    }

    public synchronized void swipeBonusCard(String cardNumber, Integer goodThruMonth, Integer goodThruYear, BonusState resultState) {
        if (state == CardReaderState.WAITING_FOR_CARD) {
            // Once the state is DONE, later swipes are ignored until reset, so the first swipe's
            // result is the one kept.
            result = Result.bonusCard(cardNumber, goodThruMonth, goodThruYear, resultState);
            state = CardReaderState.DONE;

            setChanged();
            notifyObservers();
        }
    }

    public synchronized void swipePaymentCard(String cardNumber, PaymentState resultState, PaymentCardType type) {
        if (state == CardReaderState.WAITING_FOR_CARD) {
            result = Result.paymentCard(cardNumber, resultState, type);
            state = CardReaderState.DONE;

            setChanged();
            notifyObservers();
        }
    }

    public synchronized void swipeCombinedCard(String cardNumber, Integer goodThruMonth, Integer goodThruYear, PaymentState resultState, PaymentCardType type) {
        if (state == CardReaderState.WAITING_FOR_CARD) {
            result = Result.combinedCard(cardNumber, goodThruMonth, goodThruYear, resultState, type);
            state = CardReaderState.DONE;

            setChanged();
            notifyObservers();
        }
    }
}
