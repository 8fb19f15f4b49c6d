// Part of the backend stand-in (see ApiServer): the routes of one area of the API — posting a
// video (video/add).
package apiserver;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.ok;

import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;

class VideosApi {
    static void register(ApiServer api) {
        // a signed-in user posts a video that is in storage: {videoUrl, name}
        api.post("video/add", r -> {
            Store.User user = r.user();
            String url = r.field("videoUrl");
            String name = r.field("name");
            if (url == null || url.isBlank()) return fail(400, "videoUrl is required");
            if (name == null || name.isBlank()) return fail(400, "name is required");
            Store.Video v = new Store.Video();
            synchronized (api.store) {
                v.id = api.store.ids.getAndIncrement();
                v.createdById = user.id;
                v.name = name.trim();
                v.video_file = url;
                v.play_url = url;
                v.videoUrlHash = api.store.newToken().substring(0, 16);
                v.createdAt = v.updatedAt = Instant.now().toString();
                api.store.videos.add(v);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("createdById", v.createdById);
            data.put("createdAt", v.createdAt);
            data.put("video_file", v.video_file);
            data.put("videoUrlHash", v.videoUrlHash);
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("success", true);
            body.put("message", "Video posted");
            body.put("data", data);
            return ok(body);
        });
    }
}
