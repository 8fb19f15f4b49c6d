/*
 * One user's profile fields, read from the server's JSON. The numbers are boxed, so a missing id
 * or points stays null instead of becoming zero. The setters let a stored copy be updated one
 * field at a time.
 */
package com.galrarix.challenge.model.login;

import androidx.annotation.Nullable;

/** A signed-in user as the server returns it and SessionManager stores it. */
public class UserDataLogin {
    /**
     * There is no setter, so in this class the id is set only when Gson writes the field by
     * reflection from the JSON.
     */
    private Integer id;
    private String username;
    private String email;
    private String phone;
    /**
     * The snake_case name has no SerializedName, so it must match the JSON key exactly: Gson maps
     * keys to field names as written.
     */
    private String profile_url;
    private String token;
    /**
     * Boxed Float, so a reply without points gives null; callers must check for null before
     * unboxing.
     */
    private Float points;

    public Integer getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /** Null while the user has no picture. */
    @Nullable
    public String getProfile_url() {
        return profile_url;
    }

    public void setProfile_url(String profile_url) {
        this.profile_url = profile_url;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Float getPoints() {
        return points;
    }

    public void setPoints(Float points) {
        this.points = points;
    }
}
