/*
 * Plain holder for Instagram, Facebook, Twitter and YouTube entries as strings, each with a getter
 * and a setter that does no checking, so any of them may be null until set.
 */
package com.galrarix.challenge.model.celebrity;

public class SocialMedia {

    private String Instagram;
    private String Facebook;
    private String Twitter;
    private String Youtube;

    public String getInstagram() {
        return Instagram;
    }

    public void setInstagram(String instagram) {
        Instagram = instagram;
    }

    public String getFacebook() {
        return Facebook;
    }

    public void setFacebook(String facebook) {
        Facebook = facebook;
    }

    public String getTwitter() {
        return Twitter;
    }

    public void setTwitter(String twitter) {
        Twitter = twitter;
    }

    public String getYoutube() {
        return Youtube;
    }

    public void setYoutube(String youtube) {
        Youtube = youtube;
    }
}
