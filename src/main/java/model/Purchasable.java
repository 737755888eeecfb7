package model;

import java.io.Serializable;
import java.math.BigDecimal;

import enums.PurchaseType;

/** Something the member pays for: its kind, name and price. */
public class Purchasable implements Serializable {
    private final PurchaseType purchaseType;
    private final String name;
    private BigDecimal price;
    private ReloadCardBonusValueRedemption reloadCardBonusValueRedemption;

    public Purchasable(PurchaseType purchaseType, String name, BigDecimal price) {
        this.purchaseType = purchaseType;
        this.name = name;
        this.price = price;
    }

    public PurchaseType getPurchaseType() {
        return purchaseType;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    /** The price to pay. */
    public BigDecimal getCurrentPrice() {
        return price;
    }

    public boolean isFree() {
        return price.signum() == 0;
    }

    public ReloadCardBonusValueRedemption getReloadCardBonusValueRedemption() {
        return reloadCardBonusValueRedemption;
    }

    public void addReloadCardBonusValueRedemption(ReloadCardBonusValueRedemption redemption) {
        reloadCardBonusValueRedemption = redemption;
    }

    public void removeReloadCardBonusValueRedemption() {
        reloadCardBonusValueRedemption = null;
    }
}
