// Part of the backend stand-in (see ApiServer): the routes of one area of the API, here accounts:
// registration, one-time codes, logins of users and celebrities, guest tokens, password resets and
// the changes a signed-in account makes to itself.
package apiserver;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.ok;

import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class AccountsApi {
    static void register(ApiServer api) {
        Store store = api.store;

        api.post("users/register", r -> {
            String username = r.field("username"), email = r.field("email"), phone = r.field("phone");
            String password = r.field("password");
            if (blank(username) || blank(email) || blank(phone)) return fail(400, "Name, email and phone are required");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail(400, "Enter a valid email address");
            if (password == null || password.length() < 6) return fail(400, "The password must have at least 6 characters");
            synchronized (store) {
                if (find(store, false, email) != null) return fail(409, "This email is already registered");
                if (find(store, false, phone) != null) return fail(409, "This phone number is already registered");
                Store.User u = newAccount(store, false, username, email, password);
                u.phone = phone;
                u.extra.put("role", r.field("role") == null ? "JURY" : r.field("role"));
                u.extra.put("registerType", blank(r.field("registerType")) ? "EMAIL" : r.field("registerType"));
                u.extra.put("socialId", r.field("socialId"));
            }
            store.issueCode(phone);
            return ok(Map.of("success", true, "message", "A code was sent to " + phone));
        });

        // Codes for a phone: for its account's login, for a guest who signs in while posting (whose
        // account the verified code makes), and sent again.
        api.post("users/loginPhone", r -> {
            String phone = r.field("phone");
            if (find(store, false, phone) == null) return fail(404, "No account has this phone number");
            store.issueCode(phone);
            return ok(Map.of("success", true, "message", "A code was sent to " + phone));
        });
        api.post("users/guest-login", r -> {
            String phone = r.field("phone");
            if (blank(phone)) return fail(400, "Enter your phone number");
            store.issueCode(phone);
            return ok(Map.of("success", true, "message", "A code was sent to " + phone));
        });
        api.post("users/resendOTP", r -> {
            String phone = r.field("phone");
            synchronized (store) {
                if (find(store, false, phone) == null && !store.codes.containsKey(phone)) {
                    return fail(404, "No code was requested for this phone number");
                }
            }
            store.issueCode(phone);
            return ok(Map.of("success", true, "message", "A code was sent to " + phone));
        });

        api.post("users/verifyotp", r -> {
            String phone = r.field("phone");
            if (!store.checkCode(phone, r.field("otp"))) return fail(400, "The code is not correct");
            Store.User u;
            synchronized (store) {
                u = find(store, false, phone);
                if (u == null) {
                    u = newAccount(store, false, "", null, null);
                    u.phone = phone;
                    u.extra.put("registerType", "PHONE");
                }
                u.extra.put("isVerified", "true");
                if (u.token == null) u.token = store.newToken();
                store.verifiedForReset.add(phone);
            }
            return ok(Map.of("success", true, "message", "Verified", "data", account(u, true)));
        });
        api.post("users/verifyEmailCode", r -> {
            String email = r.field("email");
            if (!store.checkCode(email, r.field("otp"))) return fail(400, "The code is not correct");
            synchronized (store) {
                store.verifiedForReset.add(email);
            }
            return ok(Map.of("success", true, "message", "Verified"));
        });

        api.post("users/loginEmail", r -> {
            Store.User u = find(store, false, r.field("email"));
            if (u == null || u.password == null || !u.password.equals(r.field("password"))) {
                return fail(401, "Invalid email or password");
            }
            if (!"true".equals(u.extra.get("isVerified"))) return fail(403, "Please verify your phone number first");
            return login(r, u);
        });
        api.post("users/loginSocial", r -> {
            String socialId = r.field("socialId"), type = r.field("registerType");
            synchronized (store) {
                for (Store.User u : store.users) {
                    if (!u.celebrity && !blank(socialId) && socialId.equals(u.extra.get("socialId"))
                            && String.valueOf(type).equals(u.extra.get("registerType"))) {
                        return login(r, u);
                    }
                }
            }
            return fail(404, "No account is linked to this sign-in");
        });
        // Forgotten passwords: a code to the phone or email, then a reset once it is verified.
        api.post("users/forgotPassword", r -> {
            String to = r.field("emailOrPhone");
            if (find(store, "true".equals(r.field("isCelebrity")), to) == null) return fail(404, "No account was found");
            store.issueCode(to);
            return ok(Map.of("success", true, "message", "A code was sent to " + to));
        });
        api.post("users/resetPassword", r -> {
            String to = r.field("phone") != null ? r.field("phone") : r.field("email");
            String password = r.field("newPassword");
            synchronized (store) {
                Store.User u = find(store, "true".equals(r.field("isCelebrity")), to);
                if (u == null) return fail(404, "No account was found");
                if (!store.verifiedForReset.contains(to)) return fail(403, "Verify the code first");
                if (password == null || password.length() < 6) return fail(400, "The password must have at least 6 characters");
                store.verifiedForReset.remove(to);
                u.password = password;
            }
            return ok(Map.of("success", true, "message", "Your password has been reset"));
        });

        // Changes a signed-in user or celebrity makes to its own account.
        api.post("users/changePassword", r -> {
            Store.User u = r.user();
            String password = r.field("newPassword");
            synchronized (store) {
                if (u.password == null || !u.password.equals(r.field("currentPassword"))) {
                    return fail(400, "The current password is not correct");
                }
                if (password == null || password.length() < 6) return fail(400, "The password must have at least 6 characters");
                u.password = password;
            }
            return ok(Map.of("success", true, "message", "Your password has been changed", "token", u.token));
        });
        api.post("users/changeEmail", r -> {
            Store.User u = r.user();
            String email = r.field("newEmail");
            synchronized (store) {
                if (u.email == null || !u.email.equalsIgnoreCase(r.field("currentEmail"))) {
                    return fail(400, "The current email is not this account's");
                }
                if (blank(email) || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail(400, "Enter a valid email address");
                if (find(store, u.celebrity, email) != null) return fail(409, "This email is already registered");
                u.email = email;
            }
            return ok(Map.of("success", true, "message", "Your email has been changed"));
        });
        api.post("users/changePhone", r -> {
            Store.User u = r.user();
            String phone = r.field("newPhone");
            synchronized (store) {
                if (u.phone == null || !u.phone.equals(r.field("currentPhone"))) {
                    return fail(400, "The current phone number is not this account's");
                }
                if (blank(phone)) return fail(400, "Enter the new phone number");
                if (find(store, u.celebrity, phone) != null) return fail(409, "This phone number is already registered");
                u.phone = phone;
            }
            return ok(Map.of("success", true, "message", "Your phone number has been changed"));
        });

        // An account's profile: its name (form), or a celebrity's whole profile or a picture (multipart).
        api.put("users/{id}", r -> {
            Store.User u = r.user();
            if (!String.valueOf(u.id).equals(r.path.get("id"))) return fail(403, "Only the account itself can change its profile");
            String username = r.field("username"), email = r.field("email");
            synchronized (store) {
                if (username != null && username.isBlank()) return fail(400, "Enter your name");
                if (email != null) {
                    Store.User other = find(store, u.celebrity, email);
                    if (other != null && other != u) return fail(409, "This email is already registered");
                    u.email = email;
                }
                if (username != null) u.username = username.trim();
                profile(r, u);
            }
            return ok(Map.of("success", true, "message", "Your profile has been updated", "data", account(r, u)));
        });
        api.get("users/{id}", r -> {
            r.user();
            Store.User u = id(store, r.path.get("id"));
            if (u == null) return fail(404, "No such user");
            Map<String, Object> data = account(r, u);
            int done = 0, won = 0;
            synchronized (store) {
                for (Store.Performance p : store.performances) {
                    if (p.userId == u.id) done++;
                    if (p.userId == u.id && p.winner) won++;
                }
            }
            data.put("challengesDone", done);
            data.put("challengesWon", won);
            return ok(Map.of("success", true, "data", data));
        });

        api.post("celebrity/login", r -> {
            Store.User u = find(store, true, r.field("email"));
            if (u == null || u.password == null || !u.password.equals(r.field("password"))) {
                return fail(401, "Invalid email or password");
            }
            return login(r, u);
        });
        api.post("celebrity/register", r -> {
            String username = r.field("username"), email = r.field("email"), password = r.field("password");
            if (blank(username) || blank(email)) return fail(400, "Name and email are required");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail(400, "Enter a valid email address");
            if (password == null || password.length() < 6) return fail(400, "The password must have at least 6 characters");
            if (blank(r.field("field_of_experties"))) return fail(400, "Choose a field of expertise");
            synchronized (store) {
                if (find(store, true, email) != null) return fail(409, "This email is already registered");
                Store.User u = newAccount(store, true, username.trim(), email, password);
                u.extra.put("role", "CELEBRITY");
                u.extra.put("is_approved", false);
                String code = username.replaceAll("[^A-Za-z]", "").toUpperCase();
                code = (code.length() > 4 ? code.substring(0, 4) : code) + u.id;
                u.extra.put("celebrityCodeMasters", List.of(Map.of("ref_code", code)));
                profile(r, u);
            }
            return ok(Map.of("success", true, "message", "Thank you for registering"));
        });
    }

    static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    /** The user (or, when celebrity, the celebrity) whose email or phone this is. */
    static Store.User find(Store store, boolean celebrity, String emailOrPhone) {
        if (blank(emailOrPhone)) return null;
        synchronized (store) {
            for (Store.User u : store.users) {
                if (u.celebrity == celebrity && (emailOrPhone.equalsIgnoreCase(u.email) || emailOrPhone.equals(u.phone))) return u;
            }
        }
        return null;
    }

    static Store.User id(Store store, String id) {
        try {
            return store.userById(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Store.User newAccount(Store store, boolean celebrity, String username, String email, String password) {
        Store.User u = new Store.User();
        u.id = store.ids.getAndIncrement();
        u.celebrity = celebrity;
        u.username = username;
        u.email = email;
        u.password = password;
        u.extra.put("createdAt", ChallengesApi.date(System.currentTimeMillis()));
        store.users.add(u);
        return u;
    }

    private static ApiServer.Reply login(Request r, Store.User u) {
        synchronized (r.api.store) {
            if (u.token == null) u.token = r.api.store.newToken();
        }
        return ok(Map.of("success", true, "message", "Signed in", "data", account(u, true)));
    }

    /** The profile fields of a form or multipart request, and its picture, kept on the account. */
    private static void profile(Request r, Store.User u) {
        if (r.field("country") != null) u.extra.put("country", r.field("country"));
        if (r.field("social_media") != null) u.extra.put("social_media", JsonParser.parseString(r.field("social_media")));
        if (r.field("field_of_experties") != null) {
            List<String> fields = new ArrayList<>();
            for (String f : r.field("field_of_experties").split(",")) if (!f.isBlank()) fields.add(f.trim());
            u.extra.put("field_of_experties", fields);
        }
        if (!blank(r.field("ref_code"))) u.extra.put("celebrityCodeMasters", List.of(Map.of("ref_code", r.field("ref_code"))));
        for (Map.Entry<String, byte[]> part : r.files.entrySet()) {
            String name = r.fileNames.get(part.getKey());
            String ext = name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
            String file = "profile-" + u.id + "-" + r.api.store.newToken().substring(0, 8) + ext;
            r.api.store.files.put(file, part.getValue());
            u.profile_url = r.baseUrl() + "files/" + file;
        }
    }

    /** An account as the app's login and profile models read it; the token only for its owner. */
    static Map<String, Object> account(Request r, Store.User u) {
        return account(u, r.userOrNull() == u);
    }

    static Map<String, Object> account(Store.User u, boolean own) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("username", u.username);
        m.put("email", u.email);
        m.put("phone", u.phone);
        m.put("profile_url", u.profile_url);
        m.put("points", u.points);
        m.put("role", u.celebrity ? "CELEBRITY" : "JURY");
        m.put("token", own ? u.token : null);
        m.putAll(u.extra);
        m.put("updatedAt", m.get("createdAt"));
        return m;
    }
}
