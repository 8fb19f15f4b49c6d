// Part of the backend stand-in (see ApiServer): the routes of results, a user's challenge entries,
// explore videos, reports of videos and a celebrity's followers.
package apiserver;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.ok;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ResultsApi {
    static void register(ApiServer api) {
        Store store = api.store;

        // A signed-in user's entries: of one performer (userId), one entry (id), or those whose
        // challenge is running ("Active") or has ended ("Past"); newest first, paged.
        api.get("userChallenge", r -> {
            r.user();
            String userId = r.query.getOrDefault("userId", "");
            String id = r.query.getOrDefault("id", "");
            String status = r.query.getOrDefault("status", "");
            if (!status.isEmpty() && !status.equals("Active") && !status.equals("Past")) return fail(400, "Unknown status");
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (store) {
                for (int i = store.performances.size() - 1; i >= 0; i--) {
                    Store.Performance e = store.performances.get(i);
                    if (!userId.isEmpty() && !userId.equals(String.valueOf(e.userId))) continue;
                    if (!id.isEmpty() && !id.equals(String.valueOf(e.id))) continue;
                    String state = ChallengesApi.status(store.challenge(String.valueOf(e.challengeId)));
                    if (status.equals("Active") && !state.equals("Active")) continue;
                    if (status.equals("Past") && !state.equals("Finished")) continue;
                    list.add(entry(r, e));
                }
            }
            return ok(Map.of("success", true, "data", ChallengesApi.page(list, r)));
        });

        // Explore: a celebrity's videos (celebrityId, for anyone with a token), else the
        // signed-in account's own; newest first.
        api.get("video", r -> {
            String celebrityId = r.query.get("celebrityId");
            int owner;
            if (celebrityId != null && !celebrityId.isEmpty()) {
                if (!r.anyToken()) throw new Request.Unauthorized();
                owner = Integer.parseInt(celebrityId);
            } else {
                owner = r.user().id;
            }
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (store) {
                for (int i = store.videos.size() - 1; i >= 0; i--) {
                    Store.Video v = store.videos.get(i);
                    if (v.userId == owner) list.add(video(r, v));
                }
            }
            return ok(Map.of("success", true, "data", list));
        });

        api.post("video/add", r -> {
            Store.User u = r.user();
            String url = r.field("videoUrl");
            String name = r.field("name");
            if (blank(url) || blank(name)) return fail(400, "A video needs its URL and a name");
            Store.Video v = new Store.Video();
            v.id = store.ids.getAndIncrement();
            v.userId = u.id;
            v.name = name.trim();
            v.videoUrl = url;
            v.hash = store.newToken().substring(0, 10);
            v.createdAt = System.currentTimeMillis();
            synchronized (store) {
                store.videos.add(v);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("createdById", u.id);
            data.put("createdAt", ChallengesApi.date(v.createdAt));
            data.put("video_file", url);
            data.put("videoUrlHash", v.hash);
            return ok(Map.of("success", true, "message", "Video posted", "data", data));
        });

        // A report that a video is inappropriate, from a user or a guest: a reason is required.
        api.post("v/mark-in-appropriate", r -> {
            if (!r.anyToken()) throw new Request.Unauthorized();
            String reason = r.field("reason");
            if (blank(reason)) return fail(400, "Please select a reason");
            if (blank(r.field("videoId")) || blank(r.field("videoType"))) return fail(400, "Which video is reported?");
            Store.Report report = new Store.Report();
            report.id = store.ids.getAndIncrement();
            Store.User u = r.userOrNull();
            report.reporterId = u == null ? null : u.id;
            report.videoType = r.field("videoType");
            report.videoId = r.field("videoId");
            report.reason = reason;
            report.comment = r.field("comment");
            report.createdAt = System.currentTimeMillis();
            synchronized (store) {
                store.reports.add(report);
            }
            return ok(Map.of("success", true, "message", "Thank you, the video has been reported"));
        });

        api.get("celebrity/followerList/{celebrityId}", r -> {
            if (!r.anyToken()) throw new Request.Unauthorized();
            Store.User c = celebrity(store, r.path.get("celebrityId"));
            if (c == null) return fail(404, "Celebrity not found");
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (store) {
                for (int id : store.followers.getOrDefault(c.id, Set.of())) {
                    Store.User f = store.userById(id);
                    Map<String, Object> user = new LinkedHashMap<>();
                    user.put("id", f.id);
                    user.put("username", f.username);
                    user.put("registerType", f.extra.getOrDefault("registerType", "EMAIL"));
                    user.put("profile_url", f.profile_url == null ? "" : f.profile_url);
                    list.add(Map.of("user", user));
                }
            }
            return ok(Map.of("success", true, "data", list));
        });

        api.post("challenge/follow", r -> follow(r, true));
        api.post("challenge/removeFollow", r -> follow(r, false));
    }

    private static ApiServer.Reply follow(Request r, boolean follow) {
        Store store = r.api.store;
        Store.User u = r.user();
        Store.User c = celebrity(store, r.field("celebrityId"));
        if (c == null) return fail(404, "Celebrity not found");
        if (c.id == u.id) return fail(400, "You cannot follow yourself");
        synchronized (store) {
            Set<Integer> set = store.followers.computeIfAbsent(c.id, k -> new LinkedHashSet<>());
            boolean changed = follow ? set.add(u.id) : set.remove(u.id);
            if (!changed) return ok(Map.of("success", false, "data", follow ? "Already following" : "Not following"));
        }
        return ok(Map.of("success", true, "data", follow ? "Followed" : "Unfollowed"));
    }

    private static Store.User celebrity(Store store, String id) {
        if (blank(id) || !id.matches("\\d+")) return null;
        Store.User c = store.userById(Integer.parseInt(id));
        return c != null && c.celebrity ? c : null;
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    /** The ids of the accounts that entered the challenge (winners only: of its winners). */
    static List<Integer> performers(Store store, Store.Challenge c, boolean winners) {
        List<Integer> ids = new ArrayList<>();
        for (Store.Performance e : store.performances) {
            if (e.challengeId == c.id && (e.winner || !winners) && !ids.contains(e.userId)) ids.add(e.userId);
        }
        return ids;
    }

    static String url(Request r, String path) {
        return path == null || path.startsWith("http") ? path : r.baseUrl() + path;
    }

    /** A performer as the app's models read an entry's "User": with their challenge counts. */
    private static Map<String, Object> performer(Store store, Store.User u) {
        Map<String, Object> m = ChallengesApi.user(u);
        int done = 0, won = 0, prize = 0;
        for (Store.Performance e : store.performances) {
            if (e.userId != u.id) continue;
            done++;
            if (e.winner) {
                won++;
                Store.Challenge c = store.challenge(String.valueOf(e.challengeId));
                if (c != null) prize += c.prize;
            }
        }
        m.put("challengesDone", done);
        m.put("challengesWon", won);
        m.put("prizeMoney", prize);
        return m;
    }

    /** An entry as the app's model UserChallengeData reads it: the performance, its performer's
     *  counts and its challenge. */
    static Map<String, Object> entry(Request r, Store.Performance e) {
        Store store = r.api.store;
        Map<String, Object> m = ChallengesApi.performance(r, e);
        if (e.name != null) m.put("name", e.name);
        m.put("User", performer(store, store.userById(e.userId)));
        m.put("celebritychallenge", ChallengesApi.json(r, store.challenge(String.valueOf(e.challengeId))));
        return m;
    }

    /** An explore video as the app's model video_explore.DataItem reads it. */
    private static Map<String, Object> video(Request r, Store.Video v) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", v.id);
        m.put("createdById", v.userId);
        m.put("name", v.name);
        m.put("video_file", url(r, v.videoUrl));
        m.put("play_url", url(r, v.videoUrl));
        m.put("thumbnail_file", url(r, ApiServer.derivedUrl(CelebrityApi.local(r, v.videoUrl), "jpg")));
        m.put("challengeType", "explore");
        m.put("enabled", true);
        m.put("createdAt", ChallengesApi.date(v.createdAt));
        m.put("updatedAt", ChallengesApi.date(v.createdAt));
        return m;
    }
}
