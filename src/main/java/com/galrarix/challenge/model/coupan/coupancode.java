/*
 * A mutable reply holder: a boxed success flag, a message and a nested Data with the point total,
 * each with a getter and setter. Every boxed value, Data.points included, comes back null when
 * absent, so callers that copy points on must handle null.
 */
package com.galrarix.challenge.model.coupan;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of users/addCouponPoints. Java, because Kotlin callers read data's points both as a
 * property and through getPoints(). Every field stays null when its key is missing.
 */
public class coupancode {

    @SerializedName("success")
    private Boolean success;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private Data data;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The user's points after the coupon is applied. Float, like UserDataLogin.points and
     * getPoint.Data.availablePoints, which callers copy it into.
     */
    public static class Data {

        /**
         * Float, so fractional points such as 12.5 survive, within float's precision of about
         * seven significant digits.
         */
        @SerializedName("points")
        private Float points;

        public Float getPoints() {
            return points;
        }

        public void setPoints(Float points) {
            this.points = points;
        }
    }
}
