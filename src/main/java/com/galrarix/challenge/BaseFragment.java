/*
 * Gives each fragment subclass its own helpers for the session, dialogs, utilities and screen
 * changes, plus one Gson instance and navigation through the host activity's NavController. The
 * helpers are built in onAttach from the attaching context, so they are null before the first
 * attach and are rebuilt on every re-attach. The NavController is looked up on first use and then
 * cached, unless a setter supplied one first. navigate and popBackStack both go through that
 * cached controller.
 */
package com.galrarix.challenge;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.galrarix.challenge.utils.DialogUtil;
import com.galrarix.challenge.utils.ProgressDialogUtil;
import com.galrarix.challenge.utils.ScreenManager;
import com.galrarix.challenge.utils.SessionManager;
import com.galrarix.challenge.utils.UtilsClass;
import com.google.gson.Gson;

/**
 * The app's screens: the session, dialogs, screen changes, the token prefix and the activity's
 * NavController, set up when the fragment is attached.
 */
public abstract class BaseFragment extends Fragment {
    /** Put before a stored token to form the Authorization header. */
    public static final String TOKEN_PREFIX = "Bearer ";

    private SessionManager sessionManager;
    private ProgressDialogUtil progressDialogUtil;
    private DialogUtil dialogUtil;
    private UtilsClass utils;
    private ScreenManager screenManager;
    private NavController navController;
    private final Gson gson = new Gson();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        sessionManager = new SessionManager(context);
        progressDialogUtil = new ProgressDialogUtil(context);
        dialogUtil = new DialogUtil(context);
        utils = new UtilsClass(context);
        // requireActivity works here because super.onAttach has already run. The screen manager
        // takes the activity itself, while the other helpers take the plain context.
        screenManager = new ScreenManager(requireActivity());
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public void setSessionManager(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    public ProgressDialogUtil getProgressDialogUtil() {
        return progressDialogUtil;
    }

    public DialogUtil getDialogUtil() {
        return dialogUtil;
    }

    public UtilsClass getUtils() {
        return utils;
    }

    public ScreenManager getScreenManager() {
        return screenManager;
    }

    public String getStrTokenPrefix() {
        return TOKEN_PREFIX;
    }

    public Gson getGson() {
        return gson;
    }

    /** The activity's NavController, found on first use unless one was set. */
    public NavController getNavController() {
        // The lookup needs the activity's view to hold nav_host_fragment, so the first call must
        // come after the activity's layout is set. Later calls reuse the cached controller.
        if (navController == null) {
            navController = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment);
        }
        return navController;
    }

    public void setNavController(NavController navController) {
        this.navController = navController;
    }

    /**
     * id may be a destination or an action id, and bundle may be null when there are no arguments.
     */
    public void navigate(int id, Bundle bundle) {
        getNavController().navigate(id, bundle);
    }

    /**
     * Returns false when there is nothing left to pop, so the caller can handle back itself.
     */
    public boolean popBackStack() {
        return getNavController().popBackStack();
    }
}
