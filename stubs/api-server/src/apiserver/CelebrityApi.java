// Part of the backend stand-in (see ApiServer): the routes of a celebrity's dashboard: the
// profile, saved banks, withdrawals, income and balance, reports and posting a challenge.
package apiserver;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.ok;

import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

class CelebrityApi {
    /** The flat fee of a bank withdrawal, in dollars (the server's setting). */
    static final int WITHDRAW_FEE = 5;
    static final String[] BANK_REQUIRED = {"beneficiaryName", "nickname", "bankCountry", "bankName", "bankBranch",
            "bankCity", "bankCode", "beneficiaryResidentCountry", "accountNumber"};

    static void register(ApiServer api) {
        Store store = api.store;

        api.get("celebrity/{id}", r -> {
            if (!r.anyToken()) throw new Request.Unauthorized();
            Store.User c = store.userById(number(r.path.get("id")));
            if (c == null || !c.celebrity) return fail(404, "Celebrity not found");
            synchronized (store) {
                return ok(Map.of("success", true, "data", profile(r, store, c)));
            }
        });

        api.get("bankDetails", r -> {
            Store.User u = r.user();
            List<Store.Bank> list = new ArrayList<>();
            synchronized (store) {
                for (Store.Bank b : store.banks) if (b.UserId == u.id) list.add(b);
            }
            return ok(Map.of("success", true, "data", list));
        });
        api.post("bankDetails", r -> {
            Store.User u = r.user();
            String missing = missingBankField(r);
            if (missing != null) return fail(400, missing + " is required");
            Store.Bank b = new Store.Bank();
            b.id = store.ids.getAndIncrement();
            b.UserId = u.id;
            b.createdAt = now();
            fill(b, r);
            synchronized (store) {
                store.banks.add(b);
            }
            return ok(Map.of("success", true, "message", "Bank details added", "data", b));
        });
        api.put("bankDetails/{id}", r -> {
            Store.Bank b = ownBank(r, r.path.get("id"));
            if (b == null) return fail(404, "Bank not found");
            String missing = missingBankField(r);
            if (missing != null) return fail(400, missing + " is required");
            synchronized (store) {
                fill(b, r);
            }
            return ok(Map.of("success", true, "message", "Bank details updated", "data", b));
        });
        api.delete("bankDetails/{id}", r -> {
            Store.Bank b = ownBank(r, r.path.get("id"));
            if (b == null) return fail(404, "Bank not found");
            synchronized (store) {
                store.banks.remove(b);
            }
            return ok(Map.of("success", true, "message", "Bank details deleted"));
        });

        api.get("payment/getWithdrarCharge", r -> {
            r.user();
            return ok(Map.of("success", true, "error", false, "message", "", "data", Map.of("withDrawFee", WITHDRAW_FEE)));
        });

        // A withdrawal to a saved bank (bankId) or, with isPaypal, to a PayPal account or a gift
        // card at the email; a celebrity draws on the income balance, a user on the points won.
        api.post("bankWithdrawals/addBankWithdrawal", r -> {
            Store.User u = r.user();
            int amount = number(r.field("amount"));
            if (amount <= 0) return fail(400, "Enter a valid amount");
            if (r.field("isPaypal") != null) {
                String email = r.field("email");
                if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail(400, "Email must be valid");
            } else if (ownBank(r, r.field("bankId")) == null) {
                return fail(400, "Please select a bank for the withdrawal");
            }
            synchronized (store) {
                if (amount > (u.celebrity ? balance(store, u) : PaymentsApi.redeemable(store, u))) return fail(400, "No sufficient balance available");
                if (u.celebrity) {
                    Store.Income debit = new Store.Income();
                    debit.id = store.ids.getAndIncrement();
                    debit.user_id = u.id;
                    debit.type = "withdrawal";
                    debit.points = amount;
                    debit.createdAt = debit.updatedAt = now();
                    store.income.add(debit);
                } else {
                    u.points -= amount;
                    PaymentsApi.record(store, u, "Withdrawal", -amount, "withdrawal");
                }
            }
            return ok(Map.of("success", true, "message", "Your withdrawal request has been sent"));
        });

        // Posting a challenge: the uploaded video's URL (and a thumbnail's), the terms, the
        // questions, and when it runs: live now for its time in hours, from a scheduled day, or,
        // for an elite challenge, from its start day to the end of its end day.
        api.post("celebrityChallenge/add", r -> {
            Store.User c = celebrity(r);
            for (String name : new String[]{"videoUrl", "name", "description"}) {
                if (r.field(name) == null || r.field(name).isBlank()) return fail(400, name + " is required");
            }
            int categoryId = number(r.field("categoryId"));
            int retakes = number(r.field("noofRetakes"));
            int duration = number(r.field("videoDuration"));
            String status = r.field("status");
            if (!store.categories.containsKey(categoryId)) return fail(400, "Choose a category");
            if (retakes < 0) return fail(400, "Choose the number of retakes");
            if (duration <= 0) return fail(400, "Choose the video duration");
            if (!"Active".equals(status) && !"Upcoming".equals(status)) return fail(400, "Unknown status");
            Store.Challenge ch = new Store.Challenge();
            ch.isEliteChallenge = "1".equals(r.field("isEliteChallenge")) ? 1 : 0;
            long now = System.currentTimeMillis();
            long hours = Math.max(1, number(r.field("time"))) * 3600_000L;
            long startDay = day(r.field("startDate"));
            if (ch.isEliteChallenge == 1) {
                ch.maxParticipant = number(r.field("maxParticipant"));
                ch.paymentType = r.field("paymentType");
                ch.points = decimal(r.field("points"));
                long endDay = day(r.field("endDate"));
                if (ch.maxParticipant <= 0) return fail(400, "Enter the maximum number of participants");
                if (ch.points <= 0) return fail(400, "Enter the points required");
                if (startDay < 0 || endDay < 0) return fail(400, "Choose the start and end dates");
                if (startDay >= endDay) return fail(400, "The start date must be before the end date");
                ch.start = startDay;
                ch.end = endDay + ChallengesApi.DAY;
            } else if ("Upcoming".equals(status)) {
                if (startDay <= now) return fail(400, "Choose a day after today");
                ch.start = startDay;
                ch.end = startDay + hours;
            } else {
                ch.start = now;
                ch.end = now + hours;
            }
            try {
                for (com.google.gson.JsonElement q : JsonParser.parseString(r.field("questionarrie")).getAsJsonArray()) {
                    com.google.gson.JsonElement text = q.getAsJsonObject().get("question");
                    if (text != null && !text.isJsonNull() && !text.getAsString().isBlank()) ch.questions.add(text.getAsString().trim());
                }
            } catch (RuntimeException e) {
                return fail(400, "The questionnaire is not a list of questions");
            }
            ch.id = store.ids.getAndIncrement();
            ch.userId = c.id;
            ch.categoryId = categoryId;
            ch.name = r.field("name").trim();
            ch.description = r.field("description").trim();
            ch.videoUrl = local(r, r.field("videoUrl"));
            String thumbnail = r.field("thumbnail_file");
            ch.thumbnailUrl = thumbnail == null || thumbnail.isBlank() ? ApiServer.derivedUrl(ch.videoUrl, "jpg") : local(r, thumbnail);
            ch.gifUrl = ApiServer.derivedUrl(ch.videoUrl, "gif");
            ch.retakes = retakes;
            ch.videoDuration = duration;
            ch.hash = store.newToken().substring(0, 10);
            ch.createdAt = now;
            synchronized (store) {
                store.challenges.add(ch);
            }
            return ok(Map.of("success", true, "message", "Your challenge has been posted"));
        });

        api.get("reports/celebrity/total-balance", r -> {
            Store.User c = celebrity(r);
            synchronized (store) {
                return ok(Map.of("success", true, "data", Map.of("available_purchase_points", balance(store, c))));
            }
        });
        // The celebrity's challenges with their views and shares, newest or oldest first, posted
        // between startDate and endDate (yyyy-MM-dd, each optional, both days included).
        api.get("challenge/getReports", r -> {
            Store.User c = celebrity(r);
            String from = r.query.getOrDefault("startDate", "");
            String to = r.query.getOrDefault("endDate", "");
            List<Store.Challenge> mine = new ArrayList<>();
            synchronized (store) {
                for (Store.Challenge ch : store.challenges) {
                    String day = ChallengesApi.date(ch.createdAt).substring(0, 10);
                    if (ch.userId == c.id && (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)) mine.add(ch);
                }
            }
            mine.sort((a, b) -> Long.compare(a.createdAt, b.createdAt));
            if (!"false".equals(r.query.get("isNewFirst"))) java.util.Collections.reverse(mine);
            int limit = r.query.containsKey("limit") ? number(r.query.get("limit")) : mine.size();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Challenge ch : mine.subList(0, Math.max(0, Math.min(limit, mine.size())))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", ch.id);
                m.put("name", ch.name);
                m.put("createdAt", ChallengesApi.date(ch.createdAt));
                m.put("viewCount", ch.views);
                m.put("shareCount", ch.shares);
                m.put("thumbnail_file", ch.thumbnailUrl == null ? null : r.baseUrl() + ch.thumbnailUrl);
                list.add(m);
            }
            return ok(Map.of("success", true, "data", list));
        });
        api.get("reports/celebrity/income-challange", r -> income(r, "challenge"));
        api.get("reports/celebrity/income-subscription", r -> income(r, "subscription"));
        api.get("reports/celebrity/income-kseries", r -> income(r, "kseries"));
    }

    /** The signed-in account, which must be a celebrity's (else a 401 answer). */
    static Store.User celebrity(Request r) {
        Store.User u = r.user();
        if (!u.celebrity) throw new Request.Unauthorized();
        return u;
    }

    /** The income records of one type, newest first, from start (limit of them), with the totals. */
    static ApiServer.Reply income(Request r, String type) {
        Store.User c = celebrity(r);
        Store store = r.api.store;
        int start = Math.max(0, number(r.query.getOrDefault("start", "0")));
        int limit = r.query.containsKey("limit") ? number(r.query.get("limit")) : Integer.MAX_VALUE;
        List<Store.Income> records = new ArrayList<>();
        double total = 0, spent = 0;
        synchronized (store) {
            for (int i = store.income.size() - 1; i >= 0; i--) {
                Store.Income e = store.income.get(i);
                if (e.user_id != c.id) continue;
                if (e.type.equals(type)) {
                    records.add(e);
                    total += e.points;
                }
                if (!e.credit) spent += e.points;
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("total_income", total);
            data.put("total_spent", spent);
            data.put("balance", balance(store, c));
            data.put("record", records.subList(Math.min(start, records.size()), (int) Math.min(records.size(), (long) start + limit)));
            return ok(Map.of("success", true, "data", data));
        }
    }

    /** A celebrity's income less withdrawals; a user's points. */
    static double balance(Store store, Store.User u) {
        if (!u.celebrity) return u.points;
        double sum = 0;
        for (Store.Income e : store.income) if (e.user_id == u.id) sum += e.credit ? e.points : -e.points;
        return sum;
    }

    /**
     * The celebrity as celebrity/{id} answers it: the account as AccountsApi writes it, with its
     * followers, the likes of its challenges, and empty social links and codes when it has none.
     */
    static Map<String, Object> profile(Request r, Store store, Store.User c) {
        int likes = 0;
        for (Store.Challenge ch : store.challenges) if (ch.userId == c.id) likes += ch.likedBy.size();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("social_media", Map.of());
        m.put("field_of_experties", List.of());
        m.put("celebrityCodeMasters", List.of());
        m.putAll(AccountsApi.account(r, c));
        m.put("followers", store.followers.getOrDefault(c.id, Set.of()).size());
        m.put("likesCount", likes);
        return m;
    }

    static Store.Bank ownBank(Request r, String id) {
        Store.User u = r.user();
        int bankId = number(id);
        synchronized (r.api.store) {
            for (Store.Bank b : r.api.store.banks) if (b.id == bankId && b.UserId == u.id) return b;
        }
        return null;
    }

    static String missingBankField(Request r) {
        for (String name : BANK_REQUIRED) {
            String v = r.field(name);
            if (v == null || v.isBlank()) return name;
        }
        return null;
    }

    static void fill(Store.Bank b, Request r) {
        b.beneficiaryName = r.field("beneficiaryName");
        b.nickname = r.field("nickname");
        b.bankName = r.field("bankName");
        b.bankBranch = r.field("bankBranch");
        b.bankCity = r.field("bankCity");
        b.bankCountry = r.field("bankCountry");
        b.swiftCode = r.field("swiftCode");
        b.intermediaryBank = r.field("intermediaryBank");
        b.bankCode = r.field("bankCode");
        b.beneficiaryResidentCountry = r.field("beneficiaryResidentCountry");
        b.accountNumber = r.field("accountNumber");
        b.isIBAN = "1".equals(r.field("isIBAN")) || "true".equals(r.field("isIBAN"));
        b.updatedAt = now();
    }

    /** A file URL of this server as the path the challenges' JSON puts after the server's address. */
    static String local(Request r, String url) {
        return url.startsWith(r.baseUrl()) ? url.substring(r.baseUrl().length()) : url;
    }

    /** The start (UTC) of a yyyy-MM-dd day, or -1 when the text is none. */
    static long day(String s) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            f.setTimeZone(TimeZone.getTimeZone("GMT"));
            f.setLenient(false);
            return f.parse(s.trim()).getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    static double decimal(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** A whole number, or -1 when the text is none. */
    static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Now, as the server writes its dates (whole seconds, UTC). */
    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.000Z'");
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date());
    }
}
