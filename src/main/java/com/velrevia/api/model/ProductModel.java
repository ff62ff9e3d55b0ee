/*
 * Plain data holder for one product; price and validity_days stay Strings, so callers must parse
 * them.
 */
package com.velrevia.api.model;

public class ProductModel {
    public String product_key;
    public String product_name;
    public String product_type;
    public String icon_url;
    public String price;
    public String validity_days;
}
