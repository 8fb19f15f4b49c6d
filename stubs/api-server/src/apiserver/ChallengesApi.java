// Part of the backend stand-in (see ApiServer): the routes of one area of the API, here challenges,
// their categories, comments, likes, views and shares, winners and ranks.
package apiserver;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.ok;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

class ChallengesApi {
    static final long DAY = 24L * 3600 * 1000;

    static void register(ApiServer api) {
        Store store = api.store;
        seed(store);

        api.get("category", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (store) {
                store.categories.forEach((id, name) -> list.add(category(id, name)));
            }
            return ok(Map.of("success", true, "data", list));
        });

        // The challenge tab's pages: filtered by category ids ("1, 2"), status and celebrity,
        // newest first, a zero-based page of limit.
        api.post("challenge/getChallenge", r -> {
            Set<Integer> categoryIds = new HashSet<>();
            String ids = r.field("categoryId");
            if (ids != null) for (String id : ids.split(",")) if (!id.isBlank()) categoryIds.add(Integer.parseInt(id.trim()));
            String status = r.field("status");
            String celebrityId = r.field("celebrityId");
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (store) {
                for (int i = store.challenges.size() - 1; i >= 0; i--) {
                    Store.Challenge c = store.challenges.get(i);
                    if (!categoryIds.isEmpty() && !categoryIds.contains(c.categoryId)) continue;
                    if (status != null && !status.isEmpty() && !status.equals(status(c))) continue;
                    if (celebrityId != null && !celebrityId.isEmpty() && !celebrityId.equals(String.valueOf(c.userId))) continue;
                    list.add(json(r, c));
                }
            }
            return ok(Map.of("success", true, "data", page(list, r)));
        });
    }

    /** The zero-based page of the list that the query's limit and page name (all when absent). */
    static <T> List<T> page(List<T> list, Request r) {
        String limit = r.query.get("limit");
        if (limit == null) return list;
        int size = Integer.parseInt(limit);
        int from = Integer.parseInt(r.query.getOrDefault("page", "0")) * size;
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + size));
    }

    static String status(Store.Challenge c) {
        long now = System.currentTimeMillis();
        return now < c.start ? "Upcoming" : now > c.end ? "Finished" : "Active";
    }

    static String date(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(millis));
    }

    static Map<String, Object> category(int id, String name) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("name", name);
        return m;
    }

    /** An account as the app's models read it under "User". */
    static Map<String, Object> user(Store.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (u == null) return m;
        m.put("id", u.id);
        m.put("username", u.username);
        m.put("email", u.email);
        m.put("profile_url", u.profile_url);
        m.put("role", u.celebrity ? "celebrity" : "user");
        return m;
    }

    /** A challenge as the app's model Data reads it; isLiked is the viewer's. */
    static Map<String, Object> json(Request r, Store.Challenge c) {
        Store store = r.api.store;
        Store.User viewer = r.userOrNull();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("UserId", c.userId);
        m.put("User", user(store.userById(c.userId)));
        m.put("CategoryId", c.categoryId);
        m.put("Category", category(c.categoryId, store.categories.get(c.categoryId)));
        m.put("name", c.name);
        m.put("description", c.description);
        m.put("video_file", r.baseUrl() + c.videoUrl);
        m.put("play_url", r.baseUrl() + c.videoUrl);
        m.put("gif_file", r.baseUrl() + c.gifUrl);
        m.put("thumbnail_file", r.baseUrl() + c.thumbnailUrl);
        m.put("videoUrlHash", c.hash);
        m.put("prize", c.prize);
        m.put("noofRetakes", c.retakes);
        m.put("videoDuration", c.videoDuration);
        m.put("challenge_execution_time", date(c.start));
        m.put("challenge_end_date", date(c.end));
        m.put("createdAt", date(c.createdAt));
        m.put("updatedAt", date(c.createdAt));
        m.put("status", status(c));
        List<Map<String, String>> questions = new ArrayList<>();
        for (String q : c.questions) questions.add(Map.of("question", q, "answer", ""));
        m.put("questionarrie", questions);
        m.put("likes", c.likedBy.size());
        m.put("isLiked", viewer != null && c.likedBy.contains(viewer.id));
        m.put("viewCount", c.views);
        m.put("shareCount", c.shares);
        m.put("isEliteChallenge", 0);
        m.put("videoType", "challenge");
        return m;
    }

    /** What a real server already holds: a few categories and one celebrity's challenges. */
    private static void seed(Store store) {
        List<Integer> categories = new ArrayList<>();
        for (String name : new String[]{"Dance", "Singing", "Comedy", "Sports"}) {
            categories.add(store.ids.getAndIncrement());
            store.categories.put(categories.get(categories.size() - 1), name);
        }
        Store.User celebrity = new Store.User();
        celebrity.id = store.ids.getAndIncrement();
        celebrity.username = "Mira Sol";
        celebrity.email = "mira.sol@celebrity.example";
        celebrity.password = store.newToken();
        celebrity.celebrity = true;
        store.users.add(celebrity);
        long now = System.currentTimeMillis();
        addChallenge(store, celebrity, categories.get(0), "MoonwalkMonday", 100, now - 2 * DAY, now + 5 * DAY, "Which song do you dance to?");
        addChallenge(store, celebrity, categories.get(1), "HighNoteFriday", 50, now + 3 * DAY, now + 10 * DAY, "What is your vocal range?");
        addChallenge(store, celebrity, categories.get(2), "StandUpMinute", 75, now - 20 * DAY, now - 6 * DAY);
    }

    static Store.Challenge addChallenge(Store store, Store.User celebrity, int category, String name, int prize,
                                        long start, long end, String... questions) {
        Store.Challenge c = new Store.Challenge();
        c.id = store.ids.getAndIncrement();
        c.userId = celebrity.id;
        c.categoryId = category;
        c.name = name;
        c.description = "Beat " + celebrity.username + "'s " + name + " challenge.";
        c.hash = store.newToken().substring(0, 10);
        c.videoUrl = "files/challenge-" + c.id + ".mp4";
        c.gifUrl = "files/challenge-" + c.id + ".gif";
        c.thumbnailUrl = "files/challenge-" + c.id + ".jpg";
        c.prize = prize;
        c.retakes = 2;
        c.videoDuration = 30;
        c.start = start;
        c.end = end;
        c.createdAt = Math.min(start, System.currentTimeMillis());
        c.questions.addAll(List.of(questions));
        synchronized (store) {
            store.challenges.add(c);
        }
        return c;
    }
}
