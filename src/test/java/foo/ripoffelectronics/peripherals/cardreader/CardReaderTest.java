/*
 * Checks on the CardReader singleton that a call made in the wrong state leaves state, amount and
 * result unchanged. After each test, abort and then reset return it to IDLE for the next test.
 */
package foo.ripoffelectronics.peripherals.cardreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;

/**
 * CardReader's guarded transitions: a call in the wrong state changes nothing.
 */
public class CardReaderTest {
    private final CardReader cardReader = CardReader.getInstance();

    @After
    public void leaveIdle() {
        cardReader.abort();
        cardReader.reset();
    }

    @Test
    public void callsInTheWrongStateChangeNothing() {
        // A swipe while IDLE is ignored, so the reset below still finds IDLE and no result.
        cardReader.swipePaymentCard("5500", PaymentState.ACCEPTED, PaymentCardType.CREDIT);
        cardReader.reset();
        assertEquals(CardReaderState.IDLE, cardReader.getState());
        assertNull(cardReader.getResult());

        cardReader.waitForCard(BigDecimal.ONE);
        // Reset while WAITING_FOR_CARD is ignored.
        cardReader.reset();
        assertEquals(CardReaderState.WAITING_FOR_CARD, cardReader.getState());

        cardReader.swipeBonusCard("6000", 1, 2030, BonusState.ACCEPTED);
        Result result = cardReader.getResult();
        // Abort in DONE and a second swipe both leave the first result object in place, checked by
        // identity with assertSame.
        cardReader.abort();
        cardReader.swipePaymentCard("5500", PaymentState.ACCEPTED, PaymentCardType.CREDIT);
        assertEquals(CardReaderState.DONE, cardReader.getState());
        assertSame(result, cardReader.getResult());
    }

    @Test
    public void secondWaitForCardKeepsTheFirstAmount() {
        cardReader.waitForCard(new BigDecimal("12.50"));
        cardReader.waitForCard(new BigDecimal("99"));
        assertEquals(new BigDecimal("12.50"), cardReader.getAmount());
    }
}
