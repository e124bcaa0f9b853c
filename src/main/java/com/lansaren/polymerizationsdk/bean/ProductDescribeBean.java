package com.lansaren.polymerizationsdk.bean;

import app.text.StringAppender;

import java.io.Serializable;

/**
 * Serializable bean describing one product: display price, currency code, micro-unit price and
 * product id. Every field starts null and is set only through setters; there is no constructor
 * that takes values.
 */
public class ProductDescribeBean implements Serializable {
    private String price;
    private String currencyCode;
    /**
     * Held as a String, unlike the long priceMicros in SDKVideoListener, so a caller must parse it
     * before doing arithmetic.
     */
    private String priceMicros;
    private String productId;

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceMicros() {
        return priceMicros;
    }

    public String getProductId() {
        return productId;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceMicros(String priceMicros) {
        this.priceMicros = priceMicros;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public String toString() {
        // Every field is quoted. For example, price "0.99", currencyCode "USD", priceMicros
        // "990000" and productId "p1" give "ProductDescribeBean{price='0.99', currencyCode='USD',
        // priceMicros='990000', productId='p1'}".
        return StringAppender.newBuilder("ProductDescribeBean{price='").append(this.price).append('\'')
                .append(", currencyCode='").append(this.currencyCode).append('\'')
                .append(", priceMicros='").append(this.priceMicros).append('\'')
                .append(", productId='").append(this.productId).append('\'')
                .append('}')
                .toString();
    }
}
