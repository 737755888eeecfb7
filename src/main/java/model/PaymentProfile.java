package model;

import java.io.Serializable;

import cards.CardType;

/** A card kept for paying: its brand and last four digits. */
public class PaymentProfile implements Serializable {
    private final CardType cardTypeId;
    private final String last4;

    /** Keeps only the last four of [cardDigits]. */
    public PaymentProfile(String cardDigits, CardType cardType) {
        this.last4 = cardDigits.length() > 4 ? cardDigits.substring(cardDigits.length() - 4) : cardDigits;
        this.cardTypeId = cardType;
    }

    public CardType getCardTypeId() {
        return cardTypeId == null ? CardType.DEFAULT : cardTypeId;
    }

    public String getLast4() {
        return last4;
    }
}
