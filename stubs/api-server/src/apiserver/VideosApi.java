// Part of the backend stand-in (see ApiServer): the routes of one area of the API — a performer
// enters a video in a challenge (userChallenge/add). (video/add is in ResultsApi.)
package apiserver;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.ok;

import java.util.Map;

class VideosApi {
    static void register(ApiServer api) {
        // multipart parts: videoUrl, name, celebritychallengeId, questionarrie (the answers, JSON)
        api.post("userChallenge/add", r -> {
            Store.User user = r.user();
            String url = r.field("videoUrl");
            String challengeId = r.field("celebritychallengeId");
            if (url == null || url.isBlank()) return fail(400, "videoUrl is required");
            Store.Challenge challenge = challengeId == null ? null : api.store.challenge(challengeId);
            if (challenge == null) return fail(404, "No such challenge");
            if (!ChallengesApi.status(challenge).equals("Active")) return fail(400, "The challenge is not running");
            Store.Performance p = new Store.Performance();
            p.userId = user.id;
            p.challengeId = challenge.id;
            p.name = r.field("name") == null ? "" : r.field("name");
            // kept as the store keeps its files' addresses: relative to the server
            p.videoUrl = url.startsWith(r.baseUrl()) ? url.substring(r.baseUrl().length()) : url;
            p.hash = api.store.newToken().substring(0, 10);
            p.answers = r.field("questionarrie") == null ? "[]" : r.field("questionarrie");
            p.createdAt = System.currentTimeMillis();
            synchronized (api.store) {
                p.id = api.store.ids.getAndIncrement();
                api.store.performances.add(p);
            }
            return ok(Map.of("success", true, "message", "Your video is entered in the challenge"));
        });
    }
}
