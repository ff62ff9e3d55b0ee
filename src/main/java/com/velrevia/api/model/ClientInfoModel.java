/*
 * Plain data holder for client info; every field is a String, including product_expire.
 */
package com.velrevia.api.model;

public class ClientInfoModel {
    public String id;
    public String product_key;
    public String product_name;
    public String product_icon_url;
    public String product_expire;
}
