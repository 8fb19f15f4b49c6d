/*
 * A mutable holder for the card-list reply: three boxed fields with getters and setters and no
 * defaults, so success can be null and must be null-checked before use as a condition.
 */
package com.galrarix.challenge.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of payment/getCards. Java, so Kotlin callers see data as a platform-typed list: the card
 * adapters take it both as ArrayList<SavedCards> and as ArrayList<SavedCards?>. Every field stays
 * null when its key is missing.
 */
public class SavedCardsResponse {

    @SerializedName("success")
    private Boolean success;

    @SerializedName("message")
    private String message;

    /**
     * Declared as ArrayList, so Gson builds an ArrayList here, and the getter hands out the field
     * itself.
     */
    @SerializedName("data")
    private ArrayList<SavedCards> data;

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

    public ArrayList<SavedCards> getData() {
        return data;
    }

    public void setData(ArrayList<SavedCards> data) {
        this.data = data;
    }
}
