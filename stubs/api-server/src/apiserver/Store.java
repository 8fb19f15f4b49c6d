// Part of the backend stand-in (see ApiServer): the data it keeps in memory.
package apiserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class Store {
    /** An account: a user, or a celebrity when celebrity is true. */
    public static class User {
        public int id;
        public String username;
        public String email;
        public String phone;
        public String password;
        public String token;
        public float points;
        public String profile_url;
        public boolean celebrity;
        /** Further fields an area keeps on the account (JSON names to values). */
        public final Map<String, Object> extra = new HashMap<>();
    }

    private final SecureRandom random = new SecureRandom();
    public final AtomicInteger ids = new AtomicInteger(1);
    public final List<User> users = new ArrayList<>();
    public final Set<String> guestTokens = new HashSet<>();
    /** One-time codes: phone number or email to the code last issued. */
    public final Map<String, String> codes = new HashMap<>();
    /** Remote config template values (android_version, android_update). */
    public final Map<String, String> remoteConfig = new HashMap<>();
    /** Uploaded files: name to bytes, served at files/{name}. */
    public final Map<String, byte[]> files = new HashMap<>();

    public synchronized User userByToken(String token) {
        if (token == null) return null;
        for (User u : users) if (token.equals(u.token)) return u;
        return null;
    }

    public synchronized User userById(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    public String newToken() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** A new four-digit code for the phone or email, printed as the SMS gateway's stand-in. */
    public synchronized String issueCode(String to) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(to, code);
        System.out.println("[sms] code for " + to + ": " + code);
        return code;
    }

    /** True when the code is the one last issued to the phone or email; it is used up then. */
    public synchronized boolean checkCode(String to, String code) {
        if (to == null || code == null || !code.equals(codes.get(to))) return false;
        codes.remove(to);
        return true;
    }

    /** A video a user or celebrity posted (video/add), with the JSON names of the app's DataItem. */
    public static class Video {
        public int id;
        public int createdById;
        public String name;
        public String video_file;
        public String play_url;
        public String videoUrlHash;
        public boolean enabled = true;
        public String createdAt;
        public String updatedAt;
    }

    public final List<Video> videos = new ArrayList<>();
}
