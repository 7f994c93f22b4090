package br.com.belvizo.balboa.models.entities;

/**
 * A store price, in micros of its currency as the store reports it.
 */
public class ZURevenue {

    private long priceMicros;
    private String currency;

    public ZURevenue(long priceMicros, String currency) {
        this.priceMicros = priceMicros;
        this.currency = currency;
    }

    /**
     * The price in currency units: 2990000 micros give 2.99.
     */
    public double getPrice() {
        return priceMicros / 1000000.0;
    }

    /**
     * Percent saved by this price against buying count items at the single price. For example 9.99
     * against 10 items of 1.99 saves 50.
     */
    public int discountAgainst(ZURevenue single, int count) {
        // A bundle dearer than the singles gives a negative percent. A zero single price or count
        // makes the division infinite or NaN, and the rounding and int cast then give 0.
        return (int) Math.round(100 - 100 * getPrice() / (single.getPrice() * count));
    }
}
