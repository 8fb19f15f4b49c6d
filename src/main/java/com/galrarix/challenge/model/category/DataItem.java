/*
 * A mutable category record: four Gson-mapped fields, one local selection flag, and value equality
 * over all five. Since the flag is part of equals and hashCode, setItemSelected changes which
 * items an object matches: a selected "Other" no longer equals the unselected probe. An item kept
 * in a HashSet or used as a HashMap key is lost there once toggled. The empty constructor leaves
 * every field null and the flag false; the five-argument one builds local entries.
 */
package com.galrarix.challenge.model.category;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * One category (expertise) as GET category/ lists it. itemSelected is a client-side flag for the
 * pickers, never sent by the server. Java, so Kotlin callers can use both isItemSelected and
 * itemSelected. equals and hashCode cover all five fields, like a data class, so
 * list.remove(new DataItem("", "Other", -1, "", false)) finds an unselected "Other" entry.
 */
public class DataItem {

    @SerializedName("createdAt")
    private String createdAt;

    @SerializedName("name")
    private String name;

    /**
     * Boxed, so null when the key is absent; Objects.equals compares by value, so two ids of 200
     * match even as different Integer objects.
     */
    @SerializedName("id")
    private Integer id;

    @SerializedName("updatedAt")
    private String updatedAt;

    /**
     * Has no SerializedName, but Gson still maps non-transient fields under their own names, so
     * this one is read and written as itemSelected.
     */
    private boolean itemSelected;

    public DataItem() {
    }

    public DataItem(String createdAt, String name, Integer id, String updatedAt, boolean itemSelected) {
        this.createdAt = createdAt;
        this.name = name;
        this.id = id;
        this.updatedAt = updatedAt;
        this.itemSelected = itemSelected;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public boolean isItemSelected() {
        return itemSelected;
    }

    /**
     * Same flag as isItemSelected(); gives Kotlin callers the itemSelected property too.
     */
    public boolean getItemSelected() {
        return itemSelected;
    }

    public void setItemSelected(boolean itemSelected) {
        this.itemSelected = itemSelected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DataItem)) return false;
        DataItem other = (DataItem) o;
        // The primitive flag is compared first; Objects.equals treats two nulls as equal, so two
        // items that both lack a name still match on it.
        return itemSelected == other.itemSelected
                && Objects.equals(createdAt, other.createdAt)
                && Objects.equals(name, other.name)
                && Objects.equals(id, other.id)
                && Objects.equals(updatedAt, other.updatedAt);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal items always hash alike.
        return Objects.hash(createdAt, name, id, updatedAt, itemSelected);
    }

    @Override
    public String toString() {
        return "DataItem(createdAt=" + createdAt + ", name=" + name + ", id=" + id
                + ", updatedAt=" + updatedAt + ", isItemSelected=" + itemSelected + ")";
    }
}
