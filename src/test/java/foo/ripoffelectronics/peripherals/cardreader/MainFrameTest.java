/*
 * Drives the main window like a user. Before each test it creates the frame on the event thread,
 * registers it as an observer of the singleton, and puts the reader into WAITING_FOR_CARD for
 * 12.50. Each test fills the fields, clicks a button through swipe, then checks the card reader's
 * Result and the refreshed labels. After each test the observer is removed before abort and reset,
 * so those final changes do not queue refreshes for the disposed frame.
 */
package foo.ripoffelectronics.peripherals.cardreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Cards swiped on the main window, registered with the card reader as App does it.
 */
public class MainFrameTest {
    private final CardReader cardReader = CardReader.getInstance();
    private MainFrame mainFrame;

    @Before
    public void showWaitingCardReader() throws Exception {
        // invokeAndWait creates the frame on the event thread and ensures mainFrame is assigned
        // before the test goes on.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                mainFrame = new MainFrame();
                cardReader.addObserver(mainFrame);
            }
        });
        // Called after registration, so the frame is notified and its amount label will show
        // 12.50.
        cardReader.waitForCard(new BigDecimal("12.50"));
    }

    @After
    public void leaveIdle() {
        cardReader.deleteObserver(mainFrame);
        mainFrame.dispose();
        cardReader.abort();
        cardReader.reset();
    }

    /**
     * Clicks on the event thread, then waits until the refresh that the click caused has run.
     */
    private void swipe(final String cardNumber, final String month, final String year, final JButton button) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                mainFrame.cardNumberField.setText(cardNumber);
                mainFrame.goodThruMonthField.setText(month);
                mainFrame.goodThruYearField.setText(year);
                // doClick runs the listener at once on the event thread; the swipe notifies the
                // frame, which queues its refresh with invokeLater.
                button.doClick();
            }
        });
        // The event queue runs tasks in order, so this empty task returns only after the refresh
        // queued by the click has run.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    @Test
    public void bonusCardButtonSwipesBonusCard() throws Exception {
        // A non-default state, so the result proves the box was actually read.
        mainFrame.bonusStateBox.setSelectedItem(BonusState.UNSUPPORTED_CARD);
        swipe("6000", "7", "2029", mainFrame.bonusCardButton);

        Result result = cardReader.getResult();
        assertEquals("6000", result.bonusCardNumber);
        assertEquals(Integer.valueOf(7), result.goodThruMonth);
        assertEquals(Integer.valueOf(2029), result.goodThruYear);
        assertEquals(BonusState.UNSUPPORTED_CARD, result.bonusState);
        assertEquals("DONE", mainFrame.stateLabel.getText());
        // The amount requested stays readable after the swipe, so the label still shows 12.50 in
        // DONE.
        assertEquals("12.50", mainFrame.amountLabel.getText());
    }

    @Test
    public void paymentCardButtonSwipesPaymentCard() throws Exception {
        mainFrame.paymentStateBox.setSelectedItem(PaymentState.INSUFFICIENT_FUNDS);
        mainFrame.paymentCardTypeBox.setSelectedItem(PaymentCardType.DEBIT);
        // Empty good-thru fields do no harm here because the payment button never reads them.
        swipe("5500", "", "", mainFrame.paymentCardButton);

        Result result = cardReader.getResult();
        assertEquals("5500", result.paymentCardNumber);
        assertEquals(PaymentState.INSUFFICIENT_FUNDS, result.paymentState);
        assertEquals(PaymentCardType.DEBIT, result.paymentCardType);
        assertEquals("DONE", mainFrame.stateLabel.getText());
    }

    @Test
    public void combinedCardButtonSwipesCombinedCardWithoutGoodThru() throws Exception {
        mainFrame.paymentStateBox.setSelectedItem(PaymentState.NETWORK_ERROR);
        // Empty month and year become null through toInteger and reach the result as null.
        swipe("4111", "", "", mainFrame.combinedCardButton);

        Result result = cardReader.getResult();
        assertEquals("4111", result.bonusCardNumber);
        assertNull(result.goodThruMonth);
        assertNull(result.goodThruYear);
        assertEquals(PaymentState.NETWORK_ERROR, result.paymentState);
        assertEquals("DONE", mainFrame.stateLabel.getText());
    }

    @Test
    public void nonNumericGoodThruLeavesTheCardReaderWaiting() throws Exception {
        try {
            // The NumberFormatException thrown in the click comes out of invokeAndWait wrapped in
            // InvocationTargetException; fail runs only if nothing was thrown.
            swipe("4111", "July", "2029", mainFrame.combinedCardButton);
            fail("a non-numeric month was passed on");
        } catch (InvocationTargetException e) {
            assertEquals(NumberFormatException.class, e.getCause().getClass());
        }
        // No swipe reached the reader, so it is still waiting and has no result.
        assertEquals(CardReaderState.WAITING_FOR_CARD, cardReader.getState());
        assertNull(cardReader.getResult());
    }
}
