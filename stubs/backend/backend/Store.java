// Stand-in backend for the app's tests and start (not the real server): the in-memory store behind
// BackendServer. Named tables of Gson rows, seeded from seed.json, plus the bytes of the files served.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tables: users, configs, apps, notices, files, messages, tasks, qrcodes, qrLogins, trades, accounts,
 * orgs, qualifications, certs, versions (seeded) and smsOrders, chunks, opinions, appCodes, phoneCalls,
 * diagnosis, eventLogs (filled by requests). Seed strings may hold "${base}" (the server's base URL) and
 * "$today[+-N][rest]" or "$month[+-N][rest]" (today, or the first of this month, moved N days, as
 * yyyy-MM-dd, followed by rest). The bytes of each seeded files row are made at start from its kind:
 * "pdf" (title, pages), "png" (width, height, hex color) or "apk".
 */
public final class Store {
    private static final Pattern DAY = Pattern.compile("\\$(today|month)([+-]\\d+)?(.*)", Pattern.DOTALL);

    private final Map<String, List<JsonObject>> tables = new ConcurrentHashMap<>();
    private final Map<String, byte[]> blobs = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private final String base;
    private final LocalDate today = LocalDate.now();

    Store(String base) {
        this.base = base;
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            JsonObject seed = resolve(JsonParser.parseReader(in)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> t : seed.entrySet()) {
                if (!t.getValue().isJsonArray()) continue; // "_about"
                for (JsonElement row : t.getValue().getAsJsonArray()) table(t.getKey()).add(row.getAsJsonObject());
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read seed.json", e);
        }
        for (JsonObject f : table("files")) {
            String kind = BackendServer.str(f, "kind");
            byte[] bytes = kind.equals("pdf") ? Blobs.pdf(BackendServer.str(f, "title"), f.get("pages").getAsInt())
                    : kind.equals("png") ? Blobs.png(f.get("width").getAsInt(), f.get("height").getAsInt(),
                            Integer.parseInt(BackendServer.str(f, "color"), 16))
                    : Blobs.apk(BackendServer.str(f, "fileName"));
            putBlob(BackendServer.str(f, "id"), bytes);
        }
    }

    /** The rows of a table, created empty on first use; rows are live, so changes show in replies. */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>());
    }

    /** The first row of the table whose field equals value, or null. */
    public JsonObject row(String table, String field, String value) {
        List<JsonObject> r = rows(table, field, value);
        return r.isEmpty() ? null : r.get(0);
    }

    /** Every row of the table whose field equals value. */
    public List<JsonObject> rows(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : table(table)) if (value != null && value.equals(BackendServer.str(r, field))) out.add(r);
        return out;
    }

    /** The code of the last SMS sent to this phone (by sms/send or findPsw/send), or null. */
    public String lastSmsCode(String phone) {
        List<JsonObject> sent = rows("smsOrders", "phone", phone);
        return sent.isEmpty() ? null : BackendServer.str(sent.get(sent.size() - 1), "code");
    }

    /** The bytes of a file row (seeded, uploaded or an upload chunk), or null. */
    public byte[] blob(String id) {
        return blobs.get(id);
    }

    void putBlob(String id, byte[] bytes) {
        blobs.put(id, bytes);
    }

    void removeBlob(String id) {
        blobs.remove(id);
    }

    String newId(String prefix) {
        return prefix + ids.incrementAndGet();
    }

    private JsonElement resolve(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) m.setValue(resolve(m.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolve(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            Matcher m = DAY.matcher(s);
            if (m.matches()) {
                LocalDate d = m.group(1).equals("today") ? today : today.withDayOfMonth(1);
                s = d.plusDays(m.group(2) == null ? 0 : Long.parseLong(m.group(2))) + m.group(3);
            }
            return new JsonPrimitive(s.replace("${base}", base));
        }
        return e;
    }
}
