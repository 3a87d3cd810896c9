/*
 * Holds the outcome of one card swipe, which JAXB marshals to XML for the result endpoint. One
 * static factory fills the bonus fields, one fills the payment fields, and one fills both. The
 * fields a factory does not fill stay null, and with JAXB's defaults a null field produces no
 * element.
 */
package foo.ripoffelectronics.peripherals.cardreader;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Result {

    @XmlElement
    public String bonusCardNumber;
    @XmlElement
    public BonusState bonusState;
    @XmlElement
    public String paymentCardNumber;
    @XmlElement
    public Integer goodThruMonth;
    @XmlElement
    public Integer goodThruYear;
    @XmlElement
    public PaymentState paymentState;
    @XmlElement
    public PaymentCardType paymentCardType;

    /**
     * JAXB needs this no-argument constructor to create instances.
     */
    public Result() {}

    /**
     * Parameters run bonus-side first, expiry included, then payment-side. paymentCard therefore
     * leaves goodThruMonth and goodThruYear null.
     */
    public Result(String bonusCardNumber, Integer goodThruMonth, Integer goodThruYear, BonusState bonusState,
                  String paymentCardNumber, PaymentState paymentState, PaymentCardType paymentCardType) {
        this.bonusCardNumber = bonusCardNumber;
        this.bonusState = bonusState;
        this.goodThruMonth = goodThruMonth;
        this.goodThruYear = goodThruYear;
        this.paymentCardNumber = paymentCardNumber;
        this.paymentState = paymentState;
        this.paymentCardType = paymentCardType;
    }

    public static Result paymentCard(String cardNumber, PaymentState state, PaymentCardType cardType) {
        return new Result(null, null, null, null, cardNumber, state, cardType);
    }

    public static Result bonusCard(String cardNumber, Integer goodThruMonth, Integer goodThruYear, BonusState state) {
        return new Result(cardNumber, goodThruMonth, goodThruYear, state, null, null, null);
    }

    /**
     * The one card number is written to both bonusCardNumber and paymentCardNumber, and the expiry
     * is stored alongside both.
     */
    public static Result combinedCard(String cardNumber, Integer goodThruMonth, Integer goodThruYear,
                                      PaymentState state, PaymentCardType cardType) {
        // the bonus part of a combined card is always reported as ACCEPTED
        return new Result(cardNumber, goodThruMonth, goodThruYear, BonusState.ACCEPTED, cardNumber, state, cardType);
    }
}
