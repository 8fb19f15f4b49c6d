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
    public final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();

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

    /** A challenge a celebrity posted; ChallengesApi writes it out as the app's model Data reads it. */
    public static class Challenge {
        public int id;
        /** The celebrity's account id. */
        public int userId;
        public int categoryId;
        public String name;
        public String description;
        public String videoUrl;
        public String gifUrl;
        public String thumbnailUrl;
        /** The hash of its share links (c/, ac/). */
        public String hash;
        public int prize;
        public int retakes;
        /** Seconds a performer's video may last. */
        public int videoDuration;
        /** When it opens and closes (epoch milliseconds). */
        public long start;
        public long end;
        public long createdAt;
        public final List<String> questions = new ArrayList<>();
        /** Ids of the accounts that like it. */
        public final Set<Integer> likedBy = new HashSet<>();
        public int views;
        public int shares;
        public final List<Comment> comments = new ArrayList<>();
        /** An elite challenge's terms: 1 when elite, its places, how entry is paid and its price. */
        public int isEliteChallenge;
        public int maxParticipant;
        public String paymentType;
        public double points;
    }

    /** A performer's video entered in a celebrity's challenge; winner once the celebrity picks it. */
    public static class Performance {
        public int id;
        /** The title the performer gave it. */
        public String name;
        public int userId;
        public int challengeId;
        public String videoUrl;
        public String thumbnailUrl;
        public String gifUrl;
        public String hash;
        /** The answers to the challenge's questions, as the app sent them (JSON text). */
        public String answers = "[]";
        public long createdAt;
        public boolean winner;
        public final Set<Integer> likedBy = new HashSet<>();
        /** Ids of the accounts (0 for guests) that viewed it. */
        public final Set<Integer> viewedBy = new HashSet<>();
        public int views;
        public int shares;
        public final List<Comment> comments = new ArrayList<>();
    }

    /** A comment on a challenge or a performance; userId 0 for a guest. */
    public static class Comment {
        public int id;
        public int userId;
        public String text;
        public long createdAt;
    }

    public final List<Challenge> challenges = new ArrayList<>();
    public final List<Performance> performances = new ArrayList<>();
    /** Challenge categories: id to name, in the order they were added. */
    public final Map<Integer, String> categories = new java.util.LinkedHashMap<>();

    public synchronized Challenge challenge(String idOrHash) {
        for (Challenge c : challenges) if (String.valueOf(c.id).equals(idOrHash) || c.hash.equals(idOrHash)) return c;
        return null;
    }

    public synchronized Performance performance(String idOrHash) {
        for (Performance p : performances) if (String.valueOf(p.id).equals(idOrHash) || p.hash.equals(idOrHash)) return p;
        return null;
    }

    /** Phones and emails whose one-time code was just verified: each allows one password reset. */
    public final Set<String> verifiedForReset = new HashSet<>();
    /** A saved bank account of a user or a celebrity (bankDetails), named as the app's models read it. */
    public static class Bank {
        public int id;
        public int UserId;
        public String beneficiaryName;
        public String nickname;
        public String bankName;
        public String bankBranch;
        public String bankCity;
        public String bankCountry;
        public String swiftCode;
        public String intermediaryBank;
        public String bankCode;
        public String beneficiaryResidentCountry;
        public String accountNumber;
        public boolean isIBAN;
        public String createdAt;
        public String updatedAt;
    }

    /**
     * One entry of a celebrity's ledger: income of a type (challenge, subscription, kseries) as a
     * credit, or a withdrawal as a debit (type withdrawal, no transection_data).
     */
    public static class Income {
        public int id;
        public int user_id;
        public String type;
        public double points;
        public boolean credit;
        public String transection_data;
        public String createdAt;
        public String updatedAt;
    }

    public final List<Bank> banks = new ArrayList<>();
    public final List<Income> income = new ArrayList<>();
    /** Help-desk tickets, as the app reads them (DataItemHelpDesk's JSON names). */
    public final List<Map<String, Object>> tickets = new ArrayList<>();
    /** Notifications, oldest first (MessageItem's JSON names); a null UserId means everyone. */
    public final List<Map<String, Object>> notifications = new ArrayList<>();
    /** Push tokens of devices to the guest token issued for each. */
    public final Map<String, String> deviceTokens = new HashMap<>();

    /** Sends a notification to one account, or to everyone when userId is null. */
    public synchronized Map<String, Object> addNotification(Integer userId, String title, String message, String type) {
        Map<String, Object> n = new HashMap<>();
        String now = MoreApi.now();
        n.put("id", ids.getAndIncrement());
        n.put("UserId", userId);
        n.put("title", title);
        n.put("message", message);
        n.put("type", type);
        n.put("isRead", false);
        n.put("expiryDate", null);
        n.put("createdAt", now);
        n.put("updatedAt", now);
        notifications.add(n);
        return n;
    }

    /** K-series: categories, series with their plans and videos, subscriptions (SeriesApi). */

    /** K-series: series with their plans and videos, subscriptions, coupons (SeriesApi). */
    public final SeriesApi.Data series = new SeriesApi.Data();
    /** A video a user or celebrity posted to explore (video/add). */
    public static class Video {
        public int id;
        public int userId;
        public String name;
        public String videoUrl;
        /** The hash of its share links. */
        public String hash;
        public long createdAt;
    }

    /** A report that a video is inappropriate (v/mark-in-appropriate). */
    public static class Report {
        public int id;
        /** The reporting account; null for a guest. */
        public Integer reporterId;
        public String videoType;
        public String videoId;
        public String reason;
        public String comment;
        public long createdAt;
    }

    public final List<Video> videos = new ArrayList<>();
    public final List<Report> reports = new ArrayList<>();
    /** A celebrity's account id to the ids of the accounts that follow them. */
    public final Map<Integer, Set<Integer>> followers = new HashMap<>();
    /** Favourite sounds (MusicApi): user id to their SoundFavourite records, in the order added. */
    public final Map<String, List<Map<String, String>>> soundFavourites = new HashMap<>();
    /** Points history, saved cards and app subscription plans (PaymentsApi). */
    public final PaymentsApi.Data payments = new PaymentsApi.Data();
}
