package enums;

/** What is being bought; [value] is the server's number for it. */
public enum PurchaseType {
    /**
     * These numbers go to the server, so changing one changes what the server reads.
     */
    VENUE_CHECK(1), RESERVATION(2), ADD_CREDIT(3);

    private final int value;

    PurchaseType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
