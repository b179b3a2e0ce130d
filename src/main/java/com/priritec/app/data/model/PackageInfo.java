/*
 * Holds pricing and sales figures for one package access id and fills them from a JSON object:
 * total and current price, discount rate, sold count, and a string of previous bundles.
 */
package com.priritec.app.data.model;

import com.priritec.app.shared.utils.UiHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageInfo {

    private Long packageAccessId;
    /**
     * Prices, discount rate and sold count are boxed Integer, so they may be null, and toString
     * then prints "null" for them.
     */
    private Integer totalPrice;
    private Integer currentPrice;
    private String previousBundles;
    private Integer discountRate;
    private Integer soldCount;

    /**
     * Returns a new PackageInfo and ignores the receiver's fields. The lookups run in order, and a
     * JSONException from getString stops the parse with no object returned.
     */
    public PackageInfo fromJson(JSONObject jObject) throws JSONException {
        PackageInfo pi = new PackageInfo();
        pi.setPackageAccessId(UiHelper.getLongOrZero(jObject, "packageAccessId"));
        pi.setTotalPrice(UiHelper.getNullableInteger(jObject, "totalPrice"));
        pi.setCurrentPrice(UiHelper.getNullableInteger(jObject, "currentPrice"));
        // The JSON key is spelled "previouseBundles", unlike the field. The value is stored as the
        // raw string with no further parsing, and a missing key makes getString throw
        // JSONException.
        pi.setPreviousBundles(jObject.getString("previouseBundles"));
        pi.setDiscountRate(UiHelper.getNullableInteger(jObject, "discountRate"));
        pi.setSoldCount(UiHelper.getNullableInteger(jObject, "soldCount"));
        return pi;
    }

    public Long getPackageAccessId() {
        return packageAccessId;
    }

    public void setPackageAccessId(Long packageAccessId) {
        this.packageAccessId = packageAccessId;
    }

    public void setTotalPrice(Integer totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setCurrentPrice(Integer currentPrice) {
        this.currentPrice = currentPrice;
    }

    public void setPreviousBundles(String previousBundles) {
        this.previousBundles = previousBundles;
    }

    public void setDiscountRate(Integer discountRate) {
        this.discountRate = discountRate;
    }

    public void setSoldCount(Integer soldCount) {
        this.soldCount = soldCount;
    }

    public String getPreviousBundles() {
        return previousBundles;
    }

    @Override
    public String toString() {
        // The label printed for previousBundles is "previouseBundles", matching the JSON key
        // rather than the field name.
        return "PackageInfo{" +
                "packageAccessId=" + packageAccessId +
                ", totalPrice=" + totalPrice +
                ", currentPrice=" + currentPrice +
                ", previouseBundles='" + previousBundles + '\'' +
                ", discountRate=" + discountRate +
                ", soldCount=" + soldCount +
                '}';
    }
}
