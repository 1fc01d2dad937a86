/*
 * Holds one product as plain bean fields: an amount of game points with its units, a price with
 * its currency, a product id and a separate whole-number price in VND. Nothing here checks the
 * values or links them to each other.
 */
package com.wellario.online.lib.common;

/**
 * One product of the portal's transfer-rate list.
 */
public class PaymentModel {
    /**
     * Every field starts at zero or the empty string, so a getter returns null only after a setter
     * was given null.
     */
    private int pointGame = 0;
    private String units = "";
    private double price = 0;
    private String currency = "";
    private String productId = "";
    private int priceVND = 0;

    public int getPointGame() {
        return pointGame;
    }

    public void setPointGame(int pointGame) {
        this.pointGame = pointGame;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPriceVND(int priceVND) {
        this.priceVND = priceVND;
    }
}
