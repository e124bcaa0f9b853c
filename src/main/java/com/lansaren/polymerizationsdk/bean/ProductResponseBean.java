package com.lansaren.polymerizationsdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable wrapper around a list of ProductDescribeBean entries. The setter stores the given
 * list reference and the getter returns that same reference, null until set.
 */
public class ProductResponseBean implements Serializable {
    private List<ProductDescribeBean> productDetails;

    public List<ProductDescribeBean> getProductDetails() {
        return productDetails;
    }

    public void setProductDetails(List<ProductDescribeBean> productDetails) {
        this.productDetails = productDetails;
    }
}
