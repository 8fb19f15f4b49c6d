// Part of the backend stand-in (see ApiServer): points (the balance, its history and the user's
// points reports), saved cards, card payments, a challenge's entry fee in points, and the app's
// subscription plans. Card payments go to the card processor, which is out of reach here: every
// charge ends unpaid. (Coupons are in SeriesApi, withdrawals and banks in CelebrityApi.)
package apiserver;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PaymentsApi {
    /** One change of an account's points, as the points history and the user's reports show it. */
    public static class Entry {
        public int id;
        public int userId;
        /** What it was for, e.g. "Coupon WELCOME10" or "Withdrawal". */
        public String name;
        /** Points, negative for a debit. */
        public double points;
        /** purchase, coupon, performance, kseries, entry or withdrawal. */
        public String type;
        /** The challenge or the series it concerns, when any. */
        public int challengeId;
        public int seriesId;
        public String createdAt;
    }

    /** A card saved with the card processor, named as the app's model SavedCards reads it. */
    public static class Card {
        public String id;
        public transient int userId;
        public String object = "card";
        public String brand;
        public String last4;
        public String exp_month;
        public String exp_year;
        public String funding = "credit";
        public String country;
        public String name;
    }

    /** An app subscription plan, as the app's model DataP reads it. */
    public static class Plan {
        public int id;
        public String plan_name;
        public double plan_value;
        public double plan_points;
        public int duration_days;

        Plan(int id, String name, double value, double points, int days) {
            this.id = id;
            plan_name = name;
            plan_value = value;
            plan_points = points;
            duration_days = days;
        }
    }

    /** What this part of the server keeps (Store.payments). */
    public static class Data {
        public final List<Entry> history = new ArrayList<>();
        public final List<Card> cards = new ArrayList<>();
        public final List<Plan> plans = new ArrayList<>(List.of(
                new Plan(1, "Silver", 4.99, 50, 30), new Plan(2, "Gold", 9.99, 120, 30)));
    }

    /** Adds a change of points to the account's history (the balance itself is the caller's). */
    public static Entry record(Store store, Store.User u, String name, double points, String type) {
        Entry e = new Entry();
        e.userId = u.id;
        e.name = name;
        e.points = points;
        e.type = type;
        e.createdAt = CelebrityApi.now();
        synchronized (store) {
            e.id = store.ids.getAndIncrement();
            store.payments.history.add(e);
        }
        return e;
    }

    /** Points a user may withdraw: those won by performances, less withdrawals, within the balance. */
    static double redeemable(Store store, Store.User u) {
        double won = 0;
        synchronized (store) {
            for (Entry e : store.payments.history) {
                if (e.userId != u.id) continue;
                if (e.type.equals("performance") && e.points > 0) won += e.points;
                if (e.type.equals("withdrawal")) won += e.points;
            }
        }
        return Math.max(0, Math.min(won, u.points));
    }

    static void register(ApiServer api) {
        Store store = api.store;
        Data d = store.payments;

        api.post("users/getPoints", r -> {
            Store.User u = r.user();
            List<Map<String, Object>> history = new ArrayList<>();
            for (Entry e : entries(store, u, null)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", e.id);
                m.put("UserId", e.userId);
                m.put("name", e.name);
                m.put("points", number(e.points));
                m.put("createdAt", e.createdAt);
                m.put("updatedAt", e.createdAt);
                history.add(m);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("availablePoints", u.points);
            data.put("redeemablePoints", redeemable(store, u));
            data.put("pointsHistory", history);
            return ok(Map.of("success", true, "data", data));
        });

        api.get("reports/user/purchase-points", r -> records(store, r.user(), "purchase"));
        api.get("reports/user/coupon-points", r -> records(store, r.user(), "coupon"));
        api.get("reports/user/performance-points", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Entry e : entries(store, r.user(), "performance")) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", e.id);
                m.put("name", e.name);
                m.put("points", Math.abs(e.points));
                m.put("type", e.type);
                m.put("isCredited", e.points > 0);
                m.put("createdAt", e.createdAt);
                list.add(m);
            }
            return ok(Map.of("success", true, "data", list));
        });
        api.get("reports/user/kseries-points", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Entry e : entries(store, r.user(), "kseries")) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", e.id);
                m.put("user_id", e.userId);
                m.put("points", Math.abs(e.points));
                m.put("credit", e.points > 0);
                SeriesApi.Series series = store.series.series(String.valueOf(e.seriesId));
                m.put("expired", series != null && !store.series.subscribed(e.userId, series));
                m.put("transection_data", e.name);
                m.put("pointsHistoriesId", e.id);
                m.put("celebritychallengesId", e.challengeId);
                m.put("kSeriesMastersId", e.seriesId);
                m.put("createdAt", e.createdAt);
                m.put("updatedAt", e.createdAt);
                list.add(m);
            }
            return ok(Map.of("success", true, "data", list));
        });

        api.get("payment/getCards", r -> {
            Store.User u = r.user();
            List<Card> mine = new ArrayList<>();
            synchronized (store) {
                for (Card c : d.cards) if (c.userId == u.id) mine.add(c);
            }
            return ok(Map.of("success", true, "message", mine.size() + " saved cards", "data", mine));
        });
        api.delete("payment/deleteCard", r -> {
            Card c = ownCard(store, r.user(), r.field("cardId"));
            if (c == null) return fail(404, "Card not found");
            synchronized (store) {
                d.cards.remove(c);
            }
            return ok(Map.of("success", true, "message", "Card deleted"));
        });

        // A charge of a saved card (cardId) or of a card token (token.id) for product.amount
        // dollars. The card processor would take it; it cannot be reached here, so nothing is
        // charged and no points are bought.
        api.post("payment/makePayment", r -> {
            Store.User u = r.user();
            JsonObject body = r.json();
            JsonElement product = body.get("product");
            double amount = -1;
            try {
                amount = product.getAsJsonObject().get("amount").getAsDouble();
            } catch (RuntimeException ignored) {
                // no amount: refused below
            }
            if (!(amount > 0)) return fail(400, "Enter a valid amount");
            if (body.has("cardId")) {
                if (ownCard(store, u, body.get("cardId").getAsString()) == null) return fail(404, "Card not found");
            } else {
                JsonElement token = body.get("token");
                String id = token == null || !token.isJsonObject() || !token.getAsJsonObject().has("id") ? ""
                        : token.getAsJsonObject().get("id").getAsString();
                if (id.isBlank()) return fail(400, "A card token is required");
            }
            return ok(Map.of("success", false, "message", "The payment could not be completed: the card processor is out of reach"));
        });

        // An elite challenge's entry fee: the points the celebrity set for it.
        api.post("users/deductPoints", r -> {
            Store.User u = r.user();
            Store.Challenge c = store.challenge(String.valueOf(r.field("challengeId")));
            if (c == null) return fail(404, "No such challenge");
            if (c.isEliteChallenge != 1 || c.points <= 0) return fail(400, "This challenge takes no entry points");
            synchronized (store) {
                if (u.points < c.points) return ok(Map.of("success", false, "message", "You don't have enough points"));
                u.points -= (float) c.points;
            }
            record(store, u, "Entry: " + c.name, -c.points, "entry").challengeId = c.id;
            return ok(Map.of("success", true, "message", "Points deducted", "data", Map.of("points", u.points)));
        });

        api.get("app/subscription_plans", r -> {
            if (!r.anyToken()) throw new Request.Unauthorized();
            return ok(Map.of("success", true, "data", d.plans));
        });
    }

    /** The account's history entries (of one type, or all when type is null), newest first. */
    private static List<Entry> entries(Store store, Store.User u, String type) {
        List<Entry> list = new ArrayList<>();
        synchronized (store) {
            for (int i = store.payments.history.size() - 1; i >= 0; i--) {
                Entry e = store.payments.history.get(i);
                if (e.userId == u.id && (type == null || e.type.equals(type))) list.add(e);
            }
        }
        return list;
    }

    /** A report of points bought or redeemed by coupon: {data: {record: [{points, createdAt}]}}. */
    private static ApiServer.Reply records(Store store, Store.User u, String type) {
        List<Map<String, Object>> record = new ArrayList<>();
        for (Entry e : entries(store, u, type)) record.add(Map.of("points", e.points, "createdAt", e.createdAt));
        return ok(Map.of("success", true, "data", Map.of("record", record)));
    }

    private static Card ownCard(Store store, Store.User u, String id) {
        synchronized (store) {
            for (Card c : store.payments.cards) if (c.userId == u.id && c.id.equals(id)) return c;
        }
        return null;
    }

    /** Points as the history writes them: "20", "-5", "2.5". */
    private static String number(double points) {
        return points == Math.rint(points) ? String.valueOf((long) points) : String.valueOf(points);
    }
}
