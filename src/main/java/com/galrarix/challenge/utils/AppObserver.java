/*
 * Broadcasts an integer status to java.util.Observer listeners: setValue stores the status and
 * notifies them, and they read it back with getValue.
 */
package com.galrarix.challenge.utils;

import android.content.Context;

import java.util.Observable;

public class AppObserver extends Observable {

    private int nStatusType;
    private Context context;
    public static  int nStatusCConnection0to1 =1;
    public static  int nStatusInitialization =2;


    public AppObserver(Context context) {
        this.context = context;

    }

    public void setValue(int nActionType) {
        this.nStatusType = nActionType;
        // Without setChanged, notifyObservers would skip every observer.
        setChanged();
        notifyObservers();
    }

    public int getValue() {
        return nStatusType;
    }
}
