package com.galrarix.challenge.kseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.galrarix.challenge.R;
import com.galrarix.challenge.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import apiserver.SeriesApi;
import apiserver.Store;

/** Subscribing to a series' plan: the payment method, a coupon checked by the backend, a card. */
public class SubscribeTest extends KSeriesTest {

    /** The payment method screen as the series page opens it for the series' first plan. */
    MainActivity chooseMethod(Store.User fan, SeriesApi.Series s) {
        MainActivity main = launch();
        SeriesApi.Plan plan = s.plans.get(0);
        Bundle b = new Bundle();
        b.putString("Amount", String.valueOf((long) plan.price));
        b.putString("kSeriesMasterId", String.valueOf(s.id));
        b.putString("planDays", String.valueOf(plan.days));
        b.putString("suscribeUserId", String.valueOf(fan.id));
        b.putString("createdBy", s.name);
        b.putString("validityId", String.valueOf(plan.id));
        nav(main).navigate(R.id.nav_choose_option_to_subscribe, b);
        idleUntil(() -> main.findViewById(R.id.rlCoupon) != null);
        return main;
    }

    /** Chooses the coupon option and applies the code. */
    static void applyCoupon(MainActivity main, String code) {
        main.findViewById(R.id.rlCoupon).performClick();
        main.findViewById(R.id.tvContinue).performClick();
        Dialog coupon = ShadowDialog.getLatestDialog();
        ((EditText) coupon.findViewById(R.id.etCouponCode)).setText(code);
        coupon.findViewById(R.id.CL_applynow).performClick();
    }

    @Test
    public void aCouponPaysForThePlan() {
        Store.User fan = account("Ana Fan", false, 0);
        SeriesApi.Series s = series(account("Kai Rivers", true, 0), "Guitar Basics", 5);
        api.store.series.coupons.put("WELCOME10", 10f);
        signIn(fan);
        MainActivity main = chooseMethod(fan, s);
        applyCoupon(main, "WELCOME10");
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvGoToSubscriptions) != null);
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tvPointText);
        assertEquals("You have subscribed successfully", text.getText().toString());
        assertTrue(api.store.series.subscribed(fan.id, s));
        assertEquals(10f, fan.points, 0f);
        screenshot(main, "kseries-coupon");
    }

    @Test
    public void theBackendRefusesAnUnknownCouponAndOneUsedTwice() {
        Store.User fan = account("Ana Fan", false, 0);
        SeriesApi.Series s = series(account("Kai Rivers", true, 0), "Guitar Basics", 5);
        api.store.series.coupons.put("WELCOME10", 10f);
        signIn(fan);
        MainActivity main = chooseMethod(fan, s);
        applyCoupon(main, "NOPE");
        idleUntil(() -> "Invalid coupon code".equals(dialogMessage()));
        applyCoupon(main, "WELCOME10");
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvGoToSubscriptions) != null);
        applyCoupon(main, "WELCOME10");
        idleUntil(() -> "This coupon has already been used".equals(dialogMessage()));
        assertEquals(10f, fan.points, 0f);
    }

    @Test
    public void aCouponWorthLessThanThePlanSubscribesNothing() {
        Store.User fan = account("Ana Fan", false, 0);
        SeriesApi.Series s = series(account("Kai Rivers", true, 0), "Guitar Basics", 50);
        api.store.series.coupons.put("SMALL", 10f);
        signIn(fan);
        MainActivity main = chooseMethod(fan, s);
        applyCoupon(main, "SMALL");
        idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d.findViewById(R.id.tvRetry) != null && d.findViewById(R.id.tvGoToSubscriptions) == null;
        });
        assertFalse(api.store.series.subscribed(fan.id, s));
    }
}
