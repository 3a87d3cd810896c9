/*
 * A Swing window that shows the card reader's state and requested amount and simulates swiping
 * bonus, payment and combined cards. Each button reads the text fields and combo boxes and calls
 * the matching swipe method on the shared CardReader instance. The frame also observes that card
 * reader: each notification schedules a refresh of the two labels on the event thread. The
 * constructor does not register the frame as an observer, so whoever creates it must call
 * addObserver, as MainFrameTest does.
 */
package foo.ripoffelectronics.peripherals.cardreader;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Main window of the simulator: shows the state of the card reader and the amount asked for, and
 * is the only place from which cards are swiped.
 */
public class MainFrame extends JFrame implements Observer {
    /**
     * Package-private so MainFrameTest can fill the fields, pick combo items and click the buttons
     * directly.
     */
    final JLabel stateLabel = new JLabel();
    final JLabel amountLabel = new JLabel();
    final JTextField cardNumberField = new JTextField(20);
    final JTextField goodThruMonthField = new JTextField();
    final JTextField goodThruYearField = new JTextField();
    final JComboBox<BonusState> bonusStateBox = new JComboBox<BonusState>(BonusState.values());
    final JComboBox<PaymentState> paymentStateBox = new JComboBox<PaymentState>(PaymentState.values());
    final JComboBox<PaymentCardType> paymentCardTypeBox = new JComboBox<PaymentCardType>(PaymentCardType.values());
    final JButton bonusCardButton = new JButton("Swipe bonus card");
    final JButton paymentCardButton = new JButton("Swipe payment card");
    final JButton combinedCardButton = new JButton("Swipe combined card");

    public MainFrame() {
        super("Card reader");
        // Closing the window ends the program, and App's shutdown hook stops Jetty.
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        // Zero rows means rows are added as needed, with two columns filled left to right in add
        // order, so each caption sits beside its control; the 16 caption and control cells fill
        // eight rows, and the three buttons take row nine and the left cell of row ten.
        setLayout(new GridLayout(0, 2));

        add(new JLabel("State"));
        add(stateLabel);
        add(new JLabel("Amount"));
        add(amountLabel);
        add(new JLabel("Card number"));
        add(cardNumberField);
        add(new JLabel("Good thru month"));
        add(goodThruMonthField);
        add(new JLabel("Good thru year"));
        add(goodThruYearField);
        add(new JLabel("Bonus state"));
        add(bonusStateBox);
        add(new JLabel("Payment state"));
        add(paymentStateBox);
        add(new JLabel("Payment card type"));
        add(paymentCardTypeBox);

        // Only the bonus-state box is read here; the payment state and card type boxes are
        // ignored.
        bonusCardButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Both toInteger calls run as arguments before the swipe, so a
                // NumberFormatException escapes this listener on the event thread and no swipe
                // happens.
                CardReader.getInstance().swipeBonusCard(cardNumberField.getText(), toInteger(goodThruMonthField),
                        toInteger(goodThruYearField), (BonusState) bonusStateBox.getSelectedItem());
            }
        });
        add(bonusCardButton);

        // The good-thru fields are not read for a payment card, so whatever they hold has no
        // effect.
        paymentCardButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                CardReader.getInstance().swipePaymentCard(cardNumberField.getText(),
                        (PaymentState) paymentStateBox.getSelectedItem(), (PaymentCardType) paymentCardTypeBox.getSelectedItem());
            }
        });
        add(paymentCardButton);

        // Passes the good-thru fields and both payment boxes, but not the bonus-state box.
        combinedCardButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                CardReader.getInstance().swipeCombinedCard(cardNumberField.getText(), toInteger(goodThruMonthField),
                        toInteger(goodThruYearField), (PaymentState) paymentStateBox.getSelectedItem(),
                        (PaymentCardType) paymentCardTypeBox.getSelectedItem());
            }
        });
        add(combinedCardButton);

        // Fills the labels before pack, because pack sizes each cell from its current preferred
        // size.
        showCardReader();
        pack();
    }

    /**
     * An empty field is passed as null; a non-numeric entry throws before the card reader is
     * touched.
     */
    private static Integer toInteger(JTextField field) {
        // Integer.valueOf does not trim, so "7" gives 7, "" gives null, and " 7" or "July" throws
        // NumberFormatException.
        return field.getText().isEmpty() ? null : Integer.valueOf(field.getText());
    }

    /**
     * Runs in the constructor and, through update, on the event thread; it reads the singleton at
     * call time, not a value carried by the notification.
     */
    private void showCardReader() {
        CardReader cardReader = CardReader.getInstance();
        BigDecimal amount = cardReader.getAmount();

        stateLabel.setText(cardReader.getState().toString());
        // A null amount is shown as an empty label rather than the text "null".
        amountLabel.setText(amount == null ? "" : amount.toString());
    }

    /**
     * Called on the thread that changed the card reader, often one of Jetty's, so the window is
     * refreshed on the Swing event thread.
     */
    public void update(Observable o, Object arg) {
        // invokeLater does not block the notifying thread, and since the run reads the card reader
        // when it runs, several quick changes may each show only the latest state.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                showCardReader();
            }
        });
    }
}
