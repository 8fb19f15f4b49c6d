/*
 * Holds a list of expertise strings; the setter stores the given list itself, so later changes to
 * that list show through the getter.
 */
package com.galrarix.challenge.model.celebrity;

import java.util.ArrayList;

public class Expertice {


    private ArrayList<String> expertiselist;


    public ArrayList<String> getExpertiselist() {
        return expertiselist;
    }

    public void setExpertiselist(ArrayList<String> expertiselist) {
        this.expertiselist = expertiselist;
    }



}
