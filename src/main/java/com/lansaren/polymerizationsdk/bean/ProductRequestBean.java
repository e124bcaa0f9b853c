/*
 * Holds the requested product ids. With no setter or constructor, the list stays null unless the
 * parser fills it, and the getter hands out that same list.
 */
package com.lansaren.polymerizationsdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The game's product detail request, parsed from {"productIdList":["goods1","goods2"]}.
 */
public class ProductRequestBean implements Serializable {
    private List<String> productIdList;

    public List<String> getProductIdList() {
        return productIdList;
    }
}
