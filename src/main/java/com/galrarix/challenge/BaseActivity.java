/*
 * Builds this activity's session manager, progress and message dialog helpers, utility helper and
 * screen manager in onCreate, before the superclass call. Subclasses reach them through the
 * getters, and the dialog and utility helpers can be replaced through setters. The token prefix is
 * read from BaseFragment, so activities and fragments build the same Authorization value.
 */
package com.galrarix.challenge;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galrarix.challenge.utils.DialogUtil;
import com.galrarix.challenge.utils.ProgressDialogUtil;
import com.galrarix.challenge.utils.ScreenManager;
import com.galrarix.challenge.utils.SessionManager;
import com.galrarix.challenge.utils.UtilsClass;

/**
 * The app's activities: the session, dialogs, screen changes and the token prefix, ready before a
 * subclass's onCreate body runs.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private SessionManager sessionManager;
    private ProgressDialogUtil progressDialogUtil;
    private DialogUtil dialogUtil;
    private UtilsClass utils;
    private ScreenManager screenManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sessionManager = new SessionManager(this);
        progressDialogUtil = new ProgressDialogUtil(this);
        dialogUtil = new DialogUtil(this);
        utils = new UtilsClass(this);
        screenManager = new ScreenManager(this);
        // Runs only after every helper exists, so anything super.onCreate triggers, and the
        // subclass body that follows, sees non-null helpers.
        super.onCreate(savedInstanceState);
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public ProgressDialogUtil getProgressDialogUtil() {
        return progressDialogUtil;
    }

    public DialogUtil getDialogUtil() {
        return dialogUtil;
    }

    public void setDialogUtil(DialogUtil dialogUtil) {
        this.dialogUtil = dialogUtil;
    }

    public UtilsClass getUtils() {
        return utils;
    }

    public void setUtils(UtilsClass utils) {
        this.utils = utils;
    }

    public ScreenManager getScreenManager() {
        return screenManager;
    }

    /**
     * Uses BaseFragment's constant rather than its own, so a token is prefixed the same way in an
     * activity as in a fragment.
     */
    public String getStrTokenPrefix() {
        return BaseFragment.TOKEN_PREFIX;
    }
}
