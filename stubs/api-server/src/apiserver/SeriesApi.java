// Part of the backend stand-in (see ApiServer): K-series. Celebrities create series (a promo video,
// a category, validity plans with prices) and add videos to them; users browse them by category,
// like, comment and share them, and subscribe to a plan, paying its price in points. Routes the app
// shares with challenges and videos (likes, comments, share counts) answer here only for a series
// (type "tallent"/"Talent", or a series id) and fall through otherwise.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.ok;

public class SeriesApi {
    /** The celebrity's part of a series' subscription income, in percent; the rest is the platform's. */
    static final int CELEBRITY_SHARE = 70;
    /** A plan of this many days never ends (a purchase). */
    static final int FOREVER = 9999;

    public static class Plan {
        public int id;
        public int days;
        public double price;
        public String createdBy;
        public boolean startFromGoLiveDate;
    }

    public static class Video {
        public int id;
        public String title = "", description = "", fileName = "", fileLocation = "", thumbnail = "";
        public String createdBy = "", updatedBy = "", createdAt = "", updatedAt = "", uploadedDate = "";
    }

    public static class Comment {
        public int id;
        public String text, createdAt;
        /** The account that wrote it; null for a guest. */
        public Store.User user;
    }

    public static class Series {
        public int id;
        public int userId;
        public int categoryId;
        public String name = "", description = "", promoVideoName = "", promoVideoLocation = "", promoVideoThumbNail = "";
        public String createdBy = "", updatedBy = "", createdAt = "", updatedAt = "";
        public boolean free;
        /** Chosen by the platform: shown in the tab's header slider, or as promoted. */
        public boolean headerView, promotedSeries;
        public final List<Plan> plans = new ArrayList<>();
        public final List<Video> videos = new ArrayList<>();
        public final List<Comment> comments = new ArrayList<>();
        public final Set<Integer> likedBy = new HashSet<>();
        public int shares;
    }

    public static class Subscription {
        public int userId, seriesId, planId;
        public double price;
        /** Epoch milliseconds; Long.MAX_VALUE for a purchase. */
        public long until;
        public String paymentTokenId;
    }

    /** What the K-series part of the server keeps (Store.series). */
    public static class Data {
        public final List<Series> series = new ArrayList<>();
        public final List<Subscription> subscriptions = new ArrayList<>();
        /** Coupon codes the platform issued, each worth points, and the accounts that redeemed each. */
        public final Map<String, Float> coupons = new LinkedHashMap<>();
        public final Map<String, Set<Integer>> redeemed = new LinkedHashMap<>();

        public synchronized Series series(String id) {
            for (Series s : series) if (String.valueOf(s.id).equals(id)) return s;
            return null;
        }

        public synchronized boolean subscribed(int userId, Series s) {
            long now = System.currentTimeMillis();
            for (Subscription sub : subscriptions) if (sub.userId == userId && sub.seriesId == s.id && sub.until > now) return true;
            return false;
        }
    }

    static void register(ApiServer api) {
        Data d = api.store.series;
        api.get("kseries/category-wise/may-have/subscriber/{userid}", r -> browse(r, d, false, null));
        api.get("kseries/category-wise/must-have/subscriber/{userid}", r -> browse(r, d, true, null));
        api.get("kseries/get/by/celebrity/{celebid}/performer/{userid}", r -> browse(r, d, false, r.path.get("celebid")));
        api.get("kseries/get/details/by/series/{seriesid}", r -> {
            if (!r.anyToken()) return fail(401, "Unauthorized");
            Series s = d.series(r.path.get("seriesid"));
            if (s == null) return fail(404, "No such series");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Video v : s.videos) out.add(video(s, v));
            return ok(map("success", true, "data", out));
        });
        api.get("kseries/validity/get/by/{seriesid}", r -> {
            if (!r.anyToken()) return fail(401, "Unauthorized");
            Series s = d.series(r.path.get("seriesid"));
            if (s == null) return fail(404, "No such series");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Plan p : s.plans) out.add(map("id", p.id, "noOfDays", String.valueOf(p.days), "price", number(p.price),
                    "kSeriesMasterId", s.id, "createdBy", p.createdBy, "startFromGoLiveDate", p.startFromGoLiveDate));
            return ok(map("success", true, "data", out));
        });
        api.post("kseries/add/subscriber", r -> subscribe(r, d));
        api.get("kseries/get/by/user/{userid}", r -> {
            if (!r.anyToken()) return fail(401, "Unauthorized");
            Map<String, List<Object>> byCategory = new LinkedHashMap<>();
            for (Series s : seriesOf(d, r.path.get("userid"))) {
                String category = r.api.store.categories.getOrDefault(s.categoryId, "");
                byCategory.computeIfAbsent(category, k -> new ArrayList<>()).add(map("id", s.id, "seriesName", s.name,
                        "seriesDescription", s.description, "promoVideoLocation", s.promoVideoLocation,
                        "promoVideoThumbNail", s.promoVideoThumbNail, "videoCount", s.videos.size(), "createdBy", s.createdBy,
                        "category", map("id", s.categoryId, "name", category, "createdAt", "", "updatedAt", "")));
            }
            List<Object> out = new ArrayList<>();
            byCategory.forEach((name, list) -> out.add(map("categoryName", name, "series", list)));
            return ok(map("success", true, "data", out));
        });
        api.post("kseries/add", r -> {
            Store.User u = celebrity(r);
            JsonObject b = r.json();
            String error = checkSeries(r, b, true);
            if (error != null) return fail(400, error);
            Series s = new Series();
            s.id = api.store.ids.getAndIncrement();
            s.userId = u.id;
            s.createdBy = u.username;
            s.createdAt = CelebrityApi.now();
            fill(api, s, b, u);
            synchronized (d) {
                d.series.add(s);
            }
            return ok(map("success", true, "message", "Series created"));
        });
        api.put("kseries/update/by/{kseriesid}", r -> {
            Series s = d.series(r.path.get("kseriesid"));
            ApiServer.Reply refused = refusal(r, s);
            if (refused != null) return refused;
            JsonObject b = r.json();
            String error = checkSeries(r, b, false);
            if (error != null) return fail(400, error);
            fill(api, s, b, r.user());
            return ok(map("success", true, "message", "Series updated"));
        });
        api.delete("kseries/delete/by/{seriesid}", r -> {
            Series s = d.series(r.path.get("seriesid"));
            ApiServer.Reply refused = refusal(r, s);
            if (refused != null) return refused;
            synchronized (d) {
                d.series.remove(s);
                d.subscriptions.removeIf(sub -> sub.seriesId == s.id);
            }
            return ok(map("success", true, "message", "Series deleted", "kseries", List.of()));
        });
        api.post("kseries/add/details", r -> {
            JsonObject b = r.json();
            Series s = d.series(text(b, "kSeriesMasterId"));
            ApiServer.Reply refused = refusal(r, s);
            if (refused != null) return refused;
            if (blank(text(b, "videoTitle")) || blank(text(b, "videoFileLocation"))) return fail(400, "A video needs a title and a file");
            Video v = new Video();
            v.id = api.store.ids.getAndIncrement();
            v.title = text(b, "videoTitle");
            v.description = str(b, "videoDescription");
            v.fileName = str(b, "videoFileName");
            v.fileLocation = text(b, "videoFileLocation");
            v.thumbnail = str(b, "videoFileThumbNail");
            v.uploadedDate = str(b, "uploadedDate");
            v.createdBy = v.updatedBy = r.user().username;
            v.createdAt = v.updatedAt = CelebrityApi.now();
            synchronized (d) {
                s.videos.add(v);
            }
            return ok(map("success", true, "message", "Video added"));
        });
        api.delete("kseries/delete/details/by/{videoid}", r -> {
            for (Series s : new ArrayList<>(d.series)) {
                for (Video v : s.videos) {
                    if (!String.valueOf(v.id).equals(r.path.get("videoid"))) continue;
                    ApiServer.Reply refused = refusal(r, s);
                    if (refused != null) return refused;
                    synchronized (d) {
                        s.videos.remove(v);
                    }
                    return ok(map("success", true, "message", "Video deleted", "kseries", List.of()));
                }
            }
            return fail(404, "No such video");
        });
        api.post("kseries/report/by/{seriesid}", r -> {
            Series s = d.series(r.path.get("seriesid"));
            ApiServer.Reply refused = refusal(r, s);
            if (refused != null) return refused;
            if (!String.valueOf(s.userId).equals(text(r.json(), "performerId"))) return fail(403, "Not your series");
            int count = 0;
            double amount = 0;
            synchronized (d) {
                for (Subscription sub : d.subscriptions) {
                    if (sub.seriesId != s.id) continue;
                    count++;
                    amount += sub.price;
                }
            }
            double celebrity = amount * CELEBRITY_SHARE / 100;
            return ok(map("success", true, "data", map("total_subscription", count, "total_amount", money(amount),
                    "celebrity_share", money(celebrity), "faceoff_share", money(amount - celebrity))));
        });
        // A coupon adds its points to the account, once per account (the payments' route, used by the
        // subscription's coupon option).
        api.post("users/addCouponPoints", r -> {
            Store.User u = r.user();
            String code = r.field("code") == null ? "" : r.field("code").trim();
            synchronized (api.store) {
                Float points = d.coupons.get(code);
                if (points == null) return ok(map("success", false, "message", "Invalid coupon code"));
                if (!d.redeemed.computeIfAbsent(code, k -> new HashSet<>()).add(u.id)) {
                    return ok(map("success", false, "message", "This coupon has already been used"));
                }
                u.points += points;
                PaymentsApi.record(api.store, u, "Coupon " + code, points, "coupon");
            }
            return ok(map("success", true, "message", "Coupon applied", "data", map("points", u.points)));
        });
        // Routes shared with challenges and videos: a series' likes, comments and share count.
        api.put("challenge/addLike", r -> like(r, d, true));
        api.put("challenge/removeLike", r -> like(r, d, false));
        api.post("challenge/getComments", r -> {
            if (!"Talent".equals(r.field("type"))) return null;
            Series s = d.series(r.field("id"));
            if (s == null) return fail(404, "No such series");
            List<Object> out = new ArrayList<>();
            synchronized (d) {
                for (Comment c : s.comments) out.add(comment(c));
            }
            return ok(map("success", true, "message", "", "data", out));
        });
        api.post("challenge/addComment", r -> {
            if (!"Talent".equals(r.field("type"))) return null;
            if (!r.anyToken()) return fail(401, "Unauthorized");
            Series s = d.series(r.field("id"));
            if (s == null) return fail(404, "No such series");
            if (blank(r.field("comment"))) return fail(400, "A comment needs text");
            Comment c = new Comment();
            c.id = api.store.ids.getAndIncrement();
            c.text = r.field("comment").trim();
            c.createdAt = CelebrityApi.now();
            c.user = r.userOrNull();
            synchronized (d) {
                s.comments.add(c);
            }
            return ok(map("success", true, "message", "Comment added"));
        });
        api.post("video/updateShareCount/{talentid}", r -> {
            Series s = d.series(r.path.get("talentid"));
            if (s == null) return null;
            if (!r.anyToken()) return fail(401, "Unauthorized");
            synchronized (d) {
                s.shares++;
            }
            return ok(map("success", true, "message", "Share counted"));
        });
    }

    /** The tab's category rows (all active series, or only those the user subscribes to). */
    private static ApiServer.Reply browse(Request r, Data d, boolean subscribedOnly, String celebrityId) {
        if (!r.anyToken()) return fail(401, "Unauthorized");
        Store.User viewer = r.userOrNull();
        int viewerId = viewer == null ? 0 : viewer.id;
        if (!String.valueOf(viewerId).equals(r.path.get("userid"))) return fail(403, "Not your account");
        Map<String, List<Object>> byCategory = new LinkedHashMap<>();
        List<Object> header = new ArrayList<>(), promoted = new ArrayList<>(), celebrities = new ArrayList<>();
        Set<Integer> owners = new HashSet<>();
        synchronized (d) {
            for (Series s : d.series) {
                if (celebrityId != null && !String.valueOf(s.userId).equals(celebrityId)) continue;
                boolean subscribed = viewer != null && d.subscribed(viewerId, s);
                if (subscribedOnly && !subscribed) continue;
                Map<String, Object> item = seriesItem(s);
                item.put("videoCount", s.videos.size());
                item.put("isSubscribed", subscribed);
                item.put("isLiked", s.likedBy.contains(viewerId) ? 1 : 0);
                byCategory.computeIfAbsent(r.api.store.categories.getOrDefault(s.categoryId, ""), k -> new ArrayList<>()).add(item);
                if (celebrityId != null || subscribedOnly) continue;
                if (s.headerView) header.add(seriesItem(s));
                if (s.promotedSeries) promoted.add(seriesItem(s));
                Store.User owner = r.api.store.userById(s.userId);
                if (owner != null && owners.add(owner.id)) celebrities.add(map("id", String.valueOf(owner.id),
                        "username", owner.username, "profile_url", owner.profile_url));
            }
        }
        List<Object> data = new ArrayList<>();
        byCategory.forEach((name, list) -> data.add(map("categoryName", name, "series", list)));
        return ok(map("success", true, "data", data, "headerView", header, "promotedSeries", promoted, "celebrities", celebrities));
    }

    private static Map<String, Object> seriesItem(Series s) {
        return map("id", String.valueOf(s.id), "seriesName", s.name, "seriesDescription", s.description,
                "promoVideoName", s.promoVideoName, "promoVideoLocation", s.promoVideoLocation,
                "promoVideoThumbNail", s.promoVideoThumbNail, "isActive", "1", "createdBy", s.createdBy,
                "updatedBy", s.updatedBy, "createdAt", s.createdAt, "updatedAt", s.updatedAt,
                "categoryId", String.valueOf(s.categoryId), "userId", String.valueOf(s.userId),
                "isFreeSeries", s.free ? 1 : 0, "likes", s.likedBy.size(),
                "headerView", s.headerView, "promotedSeries", s.promotedSeries);
    }

    private static Map<String, Object> video(Series s, Video v) {
        return map("id", v.id, "kSeriesMasterId", s.id, "isActive", true, "videoTitle", v.title,
                "videoDescription", v.description, "videoFileName", v.fileName, "videoFileLocation", v.fileLocation,
                "videoFileThumbNail", v.thumbnail, "uploadedDate", v.uploadedDate, "createdBy", v.createdBy,
                "updatedBy", v.updatedBy, "createdAt", v.createdAt, "updatedAt", v.updatedAt);
    }

    private static Map<String, Object> comment(Comment c) {
        Map<String, Object> user = c.user == null ? map("id", 0, "username", "Guest", "profile_url", "")
                : map("id", c.user.id, "username", c.user.username, "profile_url", c.user.profile_url);
        return map("id", c.id, "comment", c.text, "createdAt", c.createdAt, "updatedAt", c.createdAt,
                "celebritychallengeId", "", "userActiveChallengeId", 0, "UserId", user.get("id"), "User", user);
    }

    /**
     * A subscription to one of the series' plans, paid with the user's points (the plan's price);
     * the celebrity earns CELEBRITY_SHARE percent of it as K-series income.
     */
    private static ApiServer.Reply subscribe(Request r, Data d) {
        Store.User u = r.user();
        if (!String.valueOf(u.id).equals(r.field("suscribeUserId"))) return fail(403, "Not your account");
        Series s = d.series(r.field("kSeriesMasterId"));
        if (s == null) return fail(404, "No such series");
        Plan plan = null;
        for (Plan p : s.plans) if (String.valueOf(p.id).equals(r.field("seriesValidityId"))) plan = p;
        if (plan == null) return fail(400, "No such plan for this series");
        if (blank(r.field("paymentTokenId"))) return fail(400, "No payment");
        Store store = r.api.store;
        synchronized (store) {
            if (u.points < plan.price) return ok(map("success", false, "message", "Your points do not cover this plan"));
            u.points -= (float) plan.price;
            PaymentsApi.record(store, u, "K-series: " + s.name, -plan.price, "kseries").seriesId = s.id;
            // the celebrity's share of it, as K-series income
            Store.Income income = new Store.Income();
            income.id = store.ids.getAndIncrement();
            income.user_id = s.userId;
            income.type = "kseries";
            income.points = plan.price * CELEBRITY_SHARE / 100;
            income.credit = true;
            income.transection_data = "Subscription to " + s.name;
            income.createdAt = income.updatedAt = CelebrityApi.now();
            store.income.add(income);
        }
        Subscription sub = new Subscription();
        sub.userId = u.id;
        sub.seriesId = s.id;
        sub.planId = plan.id;
        sub.price = plan.price;
        sub.paymentTokenId = r.field("paymentTokenId");
        sub.until = plan.days >= FOREVER ? Long.MAX_VALUE : System.currentTimeMillis() + plan.days * 86_400_000L;
        synchronized (d) {
            d.subscriptions.add(sub);
        }
        return ok(map("success", true, "message", "Subscribed"));
    }

    private static ApiServer.Reply like(Request r, Data d, boolean like) {
        if (!"tallent".equals(r.query.get("type"))) return null;
        Store.User u = r.user();
        Series s = d.series(r.query.get("id"));
        if (s == null) return fail(404, "No such series");
        synchronized (d) {
            if (like ? !s.likedBy.add(u.id) : !s.likedBy.remove(u.id)) {
                return ok(map("success", false, "message", like ? "Already liked" : "Not liked"));
            }
        }
        return ok(map("success", true, "message", like ? "Liked" : "Like removed"));
    }

    /** The series a celebrity created. */
    private static List<Series> seriesOf(Data d, String userId) {
        List<Series> out = new ArrayList<>();
        synchronized (d) {
            for (Series s : d.series) if (String.valueOf(s.userId).equals(userId)) out.add(s);
        }
        return out;
    }

    private static Store.User celebrity(Request r) {
        Store.User u = r.user();
        if (!u.celebrity) throw new Request.Unauthorized();
        return u;
    }

    /** A 401/403/404 answer unless the series exists and the token's celebrity created it; else null. */
    private static ApiServer.Reply refusal(Request r, Series s) {
        Store.User u = celebrity(r);
        if (s == null) return fail(404, "No such series");
        return s.userId == u.id ? null : fail(403, "Not your series");
    }

    /** The validation of a series' form: null when it is valid, else what is wrong. */
    private static String checkSeries(Request r, JsonObject b, boolean create) {
        if (blank(text(b, "seriesName"))) return "A series needs a name";
        if (blank(text(b, "seriesDescription"))) return "A series needs a description";
        if (create && !r.api.store.categories.containsKey(integer(text(b, "categoryId")))) return "No such category";
        if (!b.has("validity") || !b.get("validity").isJsonArray() || b.getAsJsonArray("validity").size() == 0) {
            return "A series needs at least one validity and price";
        }
        for (JsonElement e : b.getAsJsonArray("validity")) {
            JsonObject p = e.getAsJsonObject();
            if (integer(text(p, "noOfDays")) < 0 || decimal(text(p, "price")) < 0) return "Enter Validity/Price";
        }
        return null;
    }

    private static void fill(ApiServer api, Series s, JsonObject b, Store.User u) {
        s.name = text(b, "seriesName");
        s.description = text(b, "seriesDescription");
        if (b.has("categoryId")) s.categoryId = integer(text(b, "categoryId"));
        s.promoVideoName = str(b, "promoVideoName");
        s.promoVideoLocation = str(b, "promoVideoLocation");
        s.promoVideoThumbNail = str(b, "promoVideoThumbNail");
        s.free = decimal(text(b, "isFreeSeries")) == 1;
        s.updatedBy = u.username;
        s.updatedAt = CelebrityApi.now();
        JsonArray validity = b.getAsJsonArray("validity");
        s.plans.clear();
        for (JsonElement e : validity) {
            JsonObject o = e.getAsJsonObject();
            Plan p = new Plan();
            p.id = api.store.ids.getAndIncrement();
            p.days = integer(text(o, "noOfDays"));
            p.price = decimal(text(o, "price"));
            p.createdBy = u.username;
            p.startFromGoLiveDate = "1".equals(text(o, "startFromGoLiveDate"));
            s.plans.add(p);
        }
    }

    private static String text(JsonObject o, String key) {
        if (!o.has(key) || o.get(key).isJsonNull()) return null;
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A text field of the body, "" when it is left out. */
    private static String str(JsonObject o, String key) {
        String s = text(o, key);
        return s == null ? "" : s;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int integer(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static double decimal(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** A price as the app shows it: "10" for a whole number, "10.5" otherwise. */
    private static Object number(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static String money(double d) {
        return String.format(java.util.Locale.US, "%.2f", d);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
