// Part of the backend stand-in (see ApiServer): help-desk tickets, notifications and the
// anonymous token a device gets for its push token.
package apiserver;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.ok;

import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MoreApi {
    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final int TICKET_PAGE = 20;
    /** The app's web pages (Web/{page}) and their titles. */
    private static final Map<String, String> PAGES = Map.of("faq", "FAQ", "celebrity", "Help for celebrities",
            "rules", "Official rules", "about", "About us", "privacy", "Privacy policy",
            "terms", "Terms and conditions", "casting", "Casting");

    static String now() {
        return ISO.format(java.time.Instant.now());
    }

    static void register(ApiServer api) {
        Store store = api.store;

        api.post("support/", r -> {
            Store.User user = r.user();
            Map<String, Object> t = new HashMap<>();
            for (String key : new String[]{"ticketType", "ticketTitle", "ticketDesc"}) {
                String value = r.field(key);
                if (value == null || value.trim().isEmpty()) return fail(400, key + " is required");
                t.put(key, value.trim());
            }
            String now = now();
            synchronized (store) {
                int id = store.ids.getAndIncrement();
                t.put("id", id);
                t.put("ticketRef", String.format("TKT%06d", id));
                t.put("UserId", user.id);
                t.put("createdById", user.id);
                t.put("ticketStatus", "Open");
                t.put("createdAt", now);
                t.put("updatedAt", now);
                store.tickets.add(t);
            }
            return ok(Map.of("success", true, "message", "Ticket " + t.get("ticketRef") + " created"));
        });

        api.get("support/", r -> {
            Store.User user = r.user();
            List<Map<String, Object>> mine = new ArrayList<>();
            synchronized (store) {
                for (Map<String, Object> t : store.tickets) if (t.get("UserId").equals(user.id)) mine.add(0, t);
            }
            int page = number(r.query.get("page"), 0);
            return ok(Map.of("success", true, "data", slice(mine, page * TICKET_PAGE, TICKET_PAGE)));
        });

        api.get("notifications", r -> ok(notifications(store, null, r)));

        api.get("notifications/user", r -> ok(notifications(store, r.user(), r)));

        api.get("Web/{page}", r -> {
            String title = PAGES.get(r.path.get("page"));
            if (title == null) return fail(404, "No such page");
            String html = "<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>"
                    + title + "</h1></body></html>";
            return ApiServer.bytes(html.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=utf-8");
        });

        api.post("users/anonymous-token", r -> {
            String device = r.field("token");
            if (device == null || device.isEmpty()) return fail(400, "token is required");
            String guest;
            synchronized (store) {
                guest = store.deviceTokens.get(device);
                if (guest == null) {
                    guest = store.newToken();
                    store.deviceTokens.put(device, guest);
                    store.guestTokens.add(guest);
                }
            }
            return ok(Map.of("success", Map.of("data", Map.of("token", guest))));
        });
    }

    /**
     * Newest first: everyone's notifications, and the user's own when one is signed in. offset
     * counts pages of limit items (the app sends the number of pages it already holds).
     */
    private static Map<String, Object> notifications(Store store, Store.User user, Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> n : store.notifications) {
                Object to = n.get("UserId");
                if (to == null || (user != null && to.equals(user.id))) list.add(0, n);
            }
        }
        int limit = Math.max(1, number(r.query.get("limit"), 20));
        int offset = number(r.query.get("offset"), 0);
        return Map.of("success", true, "message", slice(list, offset * limit, limit));
    }

    private static int number(String text, int otherwise) {
        try {
            return text == null ? otherwise : Math.max(0, Integer.parseInt(text));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static <T> List<T> slice(List<T> list, int from, int count) {
        return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + count, list.size())));
    }
}
