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

/**
 * Registers the challenge routes on the ApiServer, all of which read and change one shared Store,
 * after first seeding that store with four categories, a celebrity with a running, an upcoming and
 * a finished challenge, and one winning performance whose video bytes are read from the bundled
 * clip when that file can be found. Each handler locks the store while it walks or changes its
 * lists, then turns store records into ordered maps with the field names the app reads, with dates
 * written as GMT timestamps. List routes give newest first by walking insertion order backwards,
 * then cut a zero-based page when the query gives a limit. Like, view and comment routes act on a
 * performer's video when challengeBy is "user" and on a challenge otherwise. The rank route counts
 * each celebrity's challenges and the likes on them, sorts by likes and then by challenge count,
 * both descending, and numbers the ranks from one.
 */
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
        api.post("category/add", r -> {
            String name = r.field("name");
            if (name == null || name.isBlank()) return fail(400, "A category needs a name");
            synchronized (store) {
                for (Map.Entry<Integer, String> e : store.categories.entrySet()) {
                    if (e.getValue().equalsIgnoreCase(name.trim())) return fail(409, "The category exists");
                }
                int id = store.ids.getAndIncrement();
                store.categories.put(id, name.trim());
                return ok(Map.of("success", true, "message", "Category added", "data", category(id, name.trim())));
            }
        });

        // The challenge tab's pages: filtered by category ids ("1, 2"), status and celebrity,
        // newest first, a zero-based page of limit.
        api.post("challenge/getChallenge", r -> {
            Set<Integer> categoryIds = ids(r.field("categoryId"));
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
        // The challenge search and the results list: the challenges whose name holds the text (any
        // case), of the categories ("1, 2"), newest first.
        api.post("celebrityChallenge/filter", r -> {
            String name = r.query.getOrDefault("name", "").trim().toLowerCase();
            Set<Integer> categoryIds = ids(r.field("categoryId"));
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (store) {
                for (int i = store.challenges.size() - 1; i >= 0; i--) {
                    Store.Challenge c = store.challenges.get(i);
                    if (!c.name.toLowerCase().contains(name)) continue;
                    if (!categoryIds.isEmpty() && !categoryIds.contains(c.categoryId)) continue;
                    list.add(json(r, c));
                }
            }
            return ok(Map.of("success", true, "data", page(list, r)));
        });
        // One challenge, by id or share hash, with its entries (winners first).
        api.get("challenge/getChallenge/{challengeId}", r -> {
            Store.Challenge c = store.challenge(r.path.get("challengeId"));
            if (c == null) return fail(404, "Challenge not found");
            synchronized (store) {
                Map<String, Object> m = json(r, c);
                List<Map<String, Object>> entries = new ArrayList<>();
                for (Store.Performance e : store.performances) if (e.challengeId == c.id && e.winner) entries.add(ResultsApi.entry(r, e));
                for (Store.Performance e : store.performances) if (e.challengeId == c.id && !e.winner) entries.add(ResultsApi.entry(r, e));
                m.put("performerChallenges", entries);
                m.put("totalPerformers", ((List<?>) m.get("challengePerformers")).size());
                return ok(Map.of("success", true, "data", m));
            }
        });
        // Likes, views, comments and shares of a challenge (challengeBy "celebrity", or any value
        // but "user") or of a performer's video (challengeBy "user"); other videos' are left to
        // the routes registered after these.
        api.put("challenge/addLike", r -> like(r, true));
        api.put("challenge/removeLike", r -> like(r, false));
        api.post("challenge/addCount", r -> {
            String id = r.field("id");
            Store.User viewer = r.userOrNull();
            synchronized (store) {
                if ("user".equals(r.field("challengeBy"))) {
                    Store.Performance p = store.performance(id);
                    if (p == null) return null;
                    p.views++;
                    p.viewedBy.add(viewer == null ? 0 : viewer.id);
                    return ok(Map.of("success", true, "message", "View counted", "viewCount", p.views));
                }
                Store.Challenge c = store.challenge(id);
                if (c == null) return null;
                c.views++;
                return ok(Map.of("success", true, "message", "View counted", "viewCount", c.views));
            }
        });
        api.post("challenge/getComments", r -> {
            if (r.field("type") != null && !"Challenge".equals(r.field("type"))) return null;
            List<Store.Comment> comments = comments(store, r);
            if (comments == null) return null;
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (store) {
                for (Store.Comment c : comments) list.add(comment(store, c, r.field("id")));
            }
            return ok(Map.of("success", true, "message", "", "data", list));
        });
        api.post("challenge/addComment", r -> {
            if (r.field("type") != null && !"Challenge".equals(r.field("type"))) return null;
            if (!r.anyToken()) return fail(401, "Unauthorized");
            List<Store.Comment> comments = comments(store, r);
            if (comments == null) return null;
            String text = r.field("comment");
            if (text == null || text.isBlank()) return fail(400, "A comment needs text");
            Store.Comment c = new Store.Comment();
            c.id = store.ids.getAndIncrement();
            Store.User user = r.userOrNull();
            c.userId = user == null ? 0 : user.id;
            c.text = text.trim();
            c.createdAt = System.currentTimeMillis();
            synchronized (store) {
                comments.add(c);
            }
            return ok(Map.of("success", true, "message", "Comment added"));
        });
        api.get("celebrityChallenge/updateShareCount/{challengeId}", r -> {
            if (!r.anyToken()) return fail(401, "Unauthorized");
            Store.Challenge c = store.challenge(r.path.get("challengeId"));
            if (c == null) return fail(404, "No such challenge");
            synchronized (store) {
                c.shares++;
            }
            return ok(Map.of("success", true, "message", "Share counted"));
        });
        api.post("video/updateShareCount/{videoid}", r -> {
            Store.Performance p = store.performance(r.path.get("videoid"));
            if (p == null) return null;
            if (!r.anyToken()) return fail(401, "Unauthorized");
            synchronized (store) {
                p.shares++;
            }
            return ok(Map.of("success", true, "message", "Share counted"));
        });

        // The winners tab: the winning videos, newest first, a zero-based page of limit.
        api.get("challenge/getAllWinners", r -> {
            if (!r.anyToken()) return fail(401, "Unauthorized");
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (store) {
                for (int i = store.performances.size() - 1; i >= 0; i--) {
                    Store.Performance p = store.performances.get(i);
                    if (p.winner) list.add(winner(r, p));
                }
            }
            return ok(Map.of("success", true, "data", page(list, r)));
        });

        // The rank tab: celebrities by the likes their challenges hold, then by their number of
        // challenges; name narrows them to those whose name holds it, categoryId to those with a
        // challenge in one of the categories.
        api.post("celebrity/getbyrank", r -> {
            if (!r.anyToken()) return fail(401, "Unauthorized");
            String name = r.query.getOrDefault("name", "").toLowerCase();
            Set<Integer> categoryIds = ids(r.field("categoryId"));
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (store) {
                for (Store.User u : store.users) {
                    if (!u.celebrity || u.username == null || !u.username.toLowerCase().contains(name)) continue;
                    int challenges = 0, likes = 0;
                    boolean inCategory = categoryIds.isEmpty();
                    for (Store.Challenge c : store.challenges) {
                        if (c.userId != u.id) continue;
                        challenges++;
                        likes += c.likedBy.size();
                        inCategory |= categoryIds.contains(c.categoryId);
                    }
                    if (!inCategory) continue;
                    Map<String, Object> m = user(u);
                    m.put("totalChallenges", challenges);
                    m.put("totalLikesCount", String.valueOf(likes));
                    m.put("followers", String.valueOf(store.followers.getOrDefault(u.id, Set.of()).size()));
                    m.put("celebrityCodeMasters", u.extra.getOrDefault("celebrityCodeMasters", List.of()));
                    list.add(m);
                }
            }
            list.sort((a, b) -> {
                int byLikes = Integer.compare(Integer.parseInt((String) b.get("totalLikesCount")), Integer.parseInt((String) a.get("totalLikesCount")));
                return byLikes != 0 ? byLikes : Integer.compare((int) b.get("totalChallenges"), (int) a.get("totalChallenges"));
            });
            for (int i = 0; i < list.size(); i++) list.get(i).put("rank", String.valueOf(i + 1));
            return ok(Map.of("success", true, "data", list));
        });
    }

    /** Ids given as "1, 2" or as a JSON list [1, 2]; none for null or empty. */
    static Set<Integer> ids(String text) {
        Set<Integer> ids = new HashSet<>();
        if (text != null) for (String id : text.replaceAll("[\\[\\]\"]", "").split(",")) if (!id.isBlank()) ids.add(Integer.parseInt(id.trim()));
        return ids;
    }

    private static ApiServer.Reply like(Request r, boolean like) {
        Store store = r.api.store;
        String id = r.query.get("id");
        boolean user = "user".equals(r.query.get("challengeBy"));
        Set<Integer> likedBy;
        synchronized (store) {
            if (user) {
                Store.Performance p = store.performance(id);
                if (p == null) return null;
                likedBy = p.likedBy;
            } else {
                Store.Challenge c = store.challenge(id);
                if (c == null) return null;
                likedBy = c.likedBy;
            }
        }
        Store.User u = r.user();
        synchronized (store) {
            if (like) likedBy.add(u.id);
            else likedBy.remove(u.id);
        }
        return ok(Map.of("success", true, "message", like ? "Liked" : "Like removed"));
    }

    /** The comments of the challenge or performer's video the request names; null for none. */
    private static List<Store.Comment> comments(Store store, Request r) {
        if ("user".equals(r.field("challengeBy"))) {
            Store.Performance p = store.performance(r.field("id"));
            return p == null ? null : p.comments;
        }
        Store.Challenge c = store.challenge(r.field("id"));
        return c == null ? null : c.comments;
    }

    private static Map<String, Object> comment(Store store, Store.Comment c, String videoId) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("comment", c.text);
        m.put("createdAt", date(c.createdAt));
        m.put("updatedAt", date(c.createdAt));
        m.put("celebritychallengeId", videoId);
        m.put("UserId", c.userId);
        m.put("User", user(store.userById(c.userId)));
        return m;
    }

    /** A performer's video as the app's PerformerChallengesItem reads it. */
    static Map<String, Object> performance(Request r, Store.Performance p) {
        Store store = r.api.store;
        Store.User viewer = r.userOrNull();
        Store.Challenge c = store.challenge(String.valueOf(p.challengeId));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.id);
        m.put("UserId", p.userId);
        m.put("User", user(store.userById(p.userId)));
        m.put("celebritychallengeId", p.challengeId);
        m.put("name", c == null ? "" : c.name);
        m.put("challengeBy", "user");
        m.put("video_file", r.baseUrl() + p.videoUrl);
        m.put("play_url", r.baseUrl() + p.videoUrl);
        m.put("thumbnail_file", ResultsApi.url(r, p.thumbnailUrl != null ? p.thumbnailUrl : ApiServer.derivedUrl(p.videoUrl, "jpg")));
        m.put("gif_file", ResultsApi.url(r, p.gifUrl != null ? p.gifUrl : ApiServer.derivedUrl(p.videoUrl, "gif")));
        m.put("videoUrlHash", p.hash);
        m.put("videoDuration", c == null ? 0 : c.videoDuration);
        m.put("createdAt", date(p.createdAt));
        m.put("updatedAt", date(p.createdAt));
        m.put("isWinnerChallenge", p.winner);
        m.put("likes", p.likedBy.size());
        m.put("isLiked", viewer != null && p.likedBy.contains(viewer.id));
        m.put("viewCount", p.views);
        m.put("isViewed", p.viewedBy.contains(viewer == null ? 0 : viewer.id));
        m.put("shareCount", p.shares);
        m.put("commentCount", p.comments.size());
        boolean commented = false;
        for (Store.Comment x : p.comments) commented |= viewer != null && x.userId == viewer.id;
        m.put("isCommented", commented);
        m.put("questionarrie", p.answers);
        m.put("videoType", "challenge");
        return m;
    }

    /** A winning video as the app's model Data1 reads it: the video under "celebrityChallenge". */
    static Map<String, Object> winner(Request r, Store.Performance p) {
        Map<String, Object> video = performance(r, p);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.id);
        m.put("UserId", p.userId);
        m.put("User", video.get("User"));
        m.put("celebritychallengeId", p.challengeId);
        m.put("celebrityChallenge", video);
        m.put("userActiveChallenge", video);
        m.put("userActiveChallengeId", p.id);
        m.put("comments", List.of());
        m.put("commentCount", video.get("commentCount"));
        m.put("isLiked", video.get("isLiked"));
        m.put("isViewed", video.get("isViewed"));
        m.put("isCommented", video.get("isCommented"));
        m.put("createdAt", video.get("createdAt"));
        m.put("updatedAt", video.get("updatedAt"));
        return m;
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
        m.put("gif_file", ResultsApi.url(r, c.gifUrl));
        m.put("thumbnail_file", ResultsApi.url(r, c.thumbnailUrl));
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
        m.put("isEliteChallenge", c.isEliteChallenge);
        m.put("videoType", "challenge");
        m.put("challengeBy", "celebrity");
        m.put("challengePerformers", ResultsApi.performers(store, c, false));
        m.put("winners", ResultsApi.performers(store, c, true));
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
        Store.Challenge finished = addChallenge(store, celebrity, categories.get(2), "StandUpMinute", 75, now - 20 * DAY, now - 6 * DAY);
        Store.User performer = new Store.User();
        performer.id = store.ids.getAndIncrement();
        performer.username = "Dee Harper";
        performer.email = "dee.harper@performer.example";
        performer.password = store.newToken();
        store.users.add(performer);
        Store.Performance winner = new Store.Performance();
        winner.id = store.ids.getAndIncrement();
        winner.userId = performer.id;
        winner.challengeId = finished.id;
        winner.hash = store.newToken().substring(0, 10);
        winner.videoUrl = "files/performance-" + winner.id + ".mp4";
        winner.thumbnailUrl = "files/performance-" + winner.id + ".jpg";
        winner.gifUrl = "files/performance-" + winner.id + ".gif";
        winner.createdAt = now - 10 * DAY;
        winner.winner = true;
        store.performances.add(winner);
        // Their videos are the clip the project ships (the camera stand-in's), when it is at hand.
        try {
            byte[] clip = java.nio.file.Files.readAllBytes(java.nio.file.Path.of("src/main/res/raw/camera_feed.mp4"));
            for (Store.Challenge c : store.challenges) store.files.put(c.videoUrl.substring("files/".length()), clip);
            store.files.put(winner.videoUrl.substring("files/".length()), clip);
        } catch (java.io.IOException e) {
            // run elsewhere than the project's folder: the seeded videos have no file
        }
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
