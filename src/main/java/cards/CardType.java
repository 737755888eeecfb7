package cards;

import com.gartalor.mobile.R;

import java.util.regex.Pattern;

/** A card brand: its logo and the pattern its numbers start with. */
public enum CardType {
    /**
     * "^$" matches only an empty string, so no number starts with it.
     */
    DEFAULT(R.drawable.card_default, "^$"),
    VISA(R.drawable.card_visa, "^4"),
    /**
     * Covers numbers starting 51 to 55 and 22 to 27.
     */
    MASTER_CARD(R.drawable.card_mastercard, "^(5[1-5]|2[2-7])"),
    DISCOVER(R.drawable.card_discover, "^6(011|5)"),
    AMERICAN_EXPRESS(R.drawable.card_amex, "^3[47]");

    private final int drawableResId;
    private final Pattern pattern;

    CardType(int drawableResId, String pattern) {
        this.drawableResId = drawableResId;
        this.pattern = Pattern.compile(pattern);
    }

    public int getDrawableResId() {
        return drawableResId;
    }

    /** The brand's id on the server. */
    public String getCardTypeId() {
        // The constant's name, so renaming a constant changes what the server receives.
        return name();
    }

    public Pattern getPattern() {
        return pattern;
    }

    /** The brand of a Google Pay card network ("VISA", "MASTERCARD", "DISCOVER", "AMEX"). */
    public static CardType getCardTypeFromPaymentData(String network) {
        // Case-insensitive; null or unknown networks give DEFAULT.
        switch (network == null ? "" : network.toUpperCase()) {
            case "VISA": return VISA;
            case "MASTERCARD": return MASTER_CARD;
            case "DISCOVER": return DISCOVER;
            case "AMEX": return AMERICAN_EXPRESS;
            default: return DEFAULT;
        }
    }
}
