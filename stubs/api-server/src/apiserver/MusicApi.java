// Part of the backend stand-in (see ApiServer): the routes of one area of the API.
// The sound library of the video editor (under mobileapp_api/): sections of sounds, the sounds of
// a section, a user's favourites (adding one again keeps it once), and the sound files and
// thumbnails themselves. The library is seed data: short tones (WAV) and one-colour thumbnails
// (PNG) made when the server starts.
package apiserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static apiserver.ApiServer.bytes;
import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.ok;

class MusicApi {
    private static final String[][] SECTIONS = {{"1", "Trending"}, {"2", "Party"}};
    /** id, name, section, seconds, tone (Hz), thumbnail colour */
    private static final Object[][] SOUNDS = {
            {"1", "Morning Tone", "1", 6, 440, 0xE8336E},
            {"2", "Low Hum", "1", 4, 220, 0x2F6BD8},
            {"3", "Beat Drop", "2", 8, 330, 0xF4B400},
            {"4", "Night Drive", "2", 5, 550, 0x0F9D58},
    };

    private final ApiServer api;
    private final Map<String, byte[]> files = new LinkedHashMap<>();

    private MusicApi(ApiServer api) throws IOException {
        this.api = api;
        for (Object[] s : SOUNDS) {
            files.put("audio/sound_" + s[0] + ".wav", tone((int) s[3], (int) s[4]));
            files.put("thum/sound_" + s[0] + ".png", thumbnail((int) s[5]));
        }
    }

    static void register(ApiServer api) {
        MusicApi music;
        try {
            music = new MusicApi(api);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        api.post("mobileapp_api/api/showSounds", music::showSounds);
        api.post("mobileapp_api/api/showSoundsAgainstSection", music::soundsOfSection);
        api.post("mobileapp_api/api/addSoundFavourite", music::addFavourite);
        api.post("mobileapp_api/api/showFavouriteSounds", music::favourites);
        api.get("mobileapp_api/upload/{kind}/{name}", r -> {
            byte[] file = music.files.get(r.path.get("kind") + "/" + r.path.get("name"));
            if (file == null) return fail(404, "No such file");
            return bytes(file, r.path.get("name").endsWith(".png") ? "image/png" : "audio/wav");
        });
    }

    /** Every section with its sounds, from section starting_point on. */
    private ApiServer.Reply showSounds(Request r) {
        String user = r.field("user_id");
        if (user == null) return fail(400, "user_id is required");
        int start = startingPoint(r);
        List<Map<String, Object>> msg = new ArrayList<>();
        for (int i = start; i < SECTIONS.length; i++) {
            List<Map<String, Object>> sounds = new ArrayList<>();
            for (Object[] s : SOUNDS) if (s[2].equals(SECTIONS[i][0])) sounds.add(sound(s, user));
            Map<String, Object> section = new LinkedHashMap<>();
            section.put("id", SECTIONS[i][0]);
            section.put("name", SECTIONS[i][1]);
            msg.add(Map.of("Sound", sounds, "SoundSection", section));
        }
        return ok(Map.of("code", "200", "msg", msg));
    }

    private ApiServer.Reply soundsOfSection(Request r) {
        String user = r.field("user_id");
        String section = r.field("sound_section_id");
        if (user == null || section == null) return fail(400, "user_id and sound_section_id are required");
        List<Map<String, Object>> msg = new ArrayList<>();
        for (Object[] s : SOUNDS) if (s[2].equals(section)) msg.add(Map.of("Sound", sound(s, user)));
        msg = msg.subList(Math.min(startingPoint(r), msg.size()), msg.size());
        return ok(Map.of("code", msg.isEmpty() ? "201" : "200", "msg", msg));
    }

    private ApiServer.Reply addFavourite(Request r) {
        String user = r.field("user_id");
        String soundId = r.field("sound_id");
        if (user == null || soundId == null) return fail(400, "user_id and sound_id are required");
        if (find(soundId) == null) return ok(Map.of("code", "201", "msg", "No such sound"));
        synchronized (api.store) {
            List<Map<String, String>> list = api.store.soundFavourites.computeIfAbsent(user, k -> new ArrayList<>());
            if (list.stream().anyMatch(f -> f.get("sound_id").equals(soundId))) {
                return ok(Map.of("code", "200", "msg", "Already in favourites"));
            }
            Map<String, String> favourite = new LinkedHashMap<>();
            favourite.put("id", String.valueOf(api.store.ids.getAndIncrement()));
            favourite.put("sound_id", soundId);
            favourite.put("user_id", user);
            favourite.put("created", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            list.add(favourite);
        }
        return ok(Map.of("code", "200", "msg", "Added to favourites"));
    }

    private ApiServer.Reply favourites(Request r) {
        String user = r.field("user_id");
        if (user == null) return fail(400, "user_id is required");
        List<Map<String, Object>> msg = new ArrayList<>();
        synchronized (api.store) {
            for (Map<String, String> f : api.store.soundFavourites.getOrDefault(user, List.of())) {
                msg.add(Map.of("Sound", sound(find(f.get("sound_id")), user), "SoundFavourite", new LinkedHashMap<>(f)));
            }
        }
        return ok(Map.of("code", msg.isEmpty() ? "201" : "200", "msg", msg));
    }

    private static int startingPoint(Request r) {
        try {
            return Math.max(0, Integer.parseInt(String.valueOf(r.field("starting_point"))));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Object[] find(String id) {
        for (Object[] s : SOUNDS) if (s[0].equals(id)) return s;
        return null;
    }

    private Map<String, Object> sound(Object[] s, String user) {
        boolean favourite;
        synchronized (api.store) {
            favourite = api.store.soundFavourites.getOrDefault(user, List.of()).stream()
                    .anyMatch(f -> f.get("sound_id").equals(s[0]));
        }
        Map<String, Object> sound = new LinkedHashMap<>();
        sound.put("id", s[0]);
        sound.put("name", s[1]);
        sound.put("description", s[1] + ", a tone of " + s[4] + " Hz");
        sound.put("audio", "upload/audio/sound_" + s[0] + ".wav");
        sound.put("thum", "upload/thum/sound_" + s[0] + ".png");
        sound.put("duration", String.format("00:%02d", (int) s[3]));
        sound.put("sound_section_id", s[2]);
        sound.put("publish", "1");
        sound.put("uploaded_by", "admin");
        sound.put("created", "2021-06-01 10:00:00");
        sound.put("favourite", favourite ? "1" : "0");
        return sound;
    }

    /** A sine tone as 16-bit mono WAV at 8 kHz. */
    private static byte[] tone(int seconds, int hz) {
        int rate = 8000;
        int samples = rate * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) b.putShort((short) (Math.sin(2 * Math.PI * hz * i / rate) * 12000));
        return b.array();
    }

    /** A one-colour 48x48 PNG. */
    private static byte[] thumbnail(int rgb) throws IOException {
        int size = 48;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) raw.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            raw.writeTo(z);
        }
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes());
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes());
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
