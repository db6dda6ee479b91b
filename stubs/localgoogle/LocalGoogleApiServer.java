/*
 * Local replacement of the Google REST calls this app makes, for machines without Google's
 * servers: Drive v2 (files insert with resumable upload, list with q and orderBy, get with
 * downloadUrl and the download, trash) and Calendar v3 (calendarList list, calendars insert and
 * delete, events list with timeMin/timeMax/orderBy, insert, update, delete). Files, calendars and
 * events are kept in memory; holiday calendars (<code>#holiday@group.v.calendar.google.com) are
 * answered from the data file holidays.txt beside this source. It listens on 127.0.0.1 only and
 * does not check the sign-in token. The app is pointed at it with the preference
 * "googleApisRootUrl" = rootUrl(); see README.md.
 */
package localgoogle;

import com.google.api.client.util.DateTime;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

public final class LocalGoogleApiServer {
    private static final String HOLIDAY_SUFFIX = "#holiday@group.v.calendar.google.com";

    private final HttpServer server;
    private final List<String[]> holidays = new ArrayList<>();
    private final AtomicInteger ids = new AtomicInteger();
    /** Drive files (metadata) and their contents, by id. */
    public final Map<String, JsonObject> driveFiles = new LinkedHashMap<>();
    private final Map<String, byte[]> driveContents = new HashMap<>();
    /** Resumable uploads waiting for their content: upload id -> metadata. */
    private final Map<String, JsonObject> uploads = new HashMap<>();
    /** Calendars by id, and each calendar's events by event id. */
    public final Map<String, JsonObject> calendars = new LinkedHashMap<>();
    public final Map<String, Map<String, JsonObject>> events = new HashMap<>();

    public LocalGoogleApiServer(int port, File holidayFile) throws IOException {
        for (String line : Files.readAllLines(holidayFile.toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                holidays.add(line.split(" ", 3));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The root URL to give the app's Google clients. */
    public String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Starts the server: java localgoogle.LocalGoogleApiServer [port] [holidays file]. */
    public static void main(String[] args) throws IOException {
        LocalGoogleApiServer server = new LocalGoogleApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
                new File(args.length > 1 ? args[1] : "stubs/localgoogle/holidays.txt"));
        System.out.println("Google API replacement at " + server.rootUrl());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getRawPath().substring(1).split("/");
            for (int i = 0; i < path.length; i++) {
                path[i] = URLDecoder.decode(path[i], "UTF-8");
            }
            Map<String, String> query = new HashMap<>();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            InputStream in = exchange.getRequestBody();
            byte[] body = ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding")) ? new GZIPInputStream(in) : in).readAllBytes();
            String method = exchange.getRequestMethod();
            if (path.length >= 3 && path[0].equals("upload") && path[1].equals("drive")) {
                uploadDrive(exchange, method, query, body);
            } else if (path.length >= 3 && path[0].equals("drive") && path[2].equals("files")) {
                drive(exchange, method, path, query, body);
            } else if (path.length >= 3 && path[0].equals("calendar")) {
                calendar(exchange, method, path, query, body);
            } else {
                error(exchange, 404, "Not found");
            }
        } catch (RuntimeException e) {
            error(exchange, 400, String.valueOf(e));
        }
    }

    // ---------------------------------------------------------------- Drive v2

    private void uploadDrive(HttpExchange exchange, String method, Map<String, String> query, byte[] body) throws IOException {
        String uploadId = query.get("upload_id");
        if (uploadId == null) {
            // The upload session: the metadata now, the content at the returned location.
            uploadId = String.valueOf(ids.incrementAndGet());
            // The content then arrives whole in one request of any method to the Location URL,
            // which finishes the file; Google's chunked uploads with Content-Range and 308 replies
            // are not served.
            uploads.put(uploadId, body.length == 0 ? new JsonObject() : JsonParser.parseString(utf8(body)).getAsJsonObject());
            exchange.getResponseHeaders().set("Location", rootUrl() + "upload/drive/v2/files?uploadType=resumable&upload_id=" + uploadId);
            send(exchange, 200, new JsonObject());
            return;
        }
        JsonObject metadata = uploads.remove(uploadId);
        if (metadata == null) {
            error(exchange, 404, "Upload not found");
            return;
        }
        JsonObject file = newDriveFile(metadata);
        driveContents.put(file.get("id").getAsString(), body);
        file.addProperty("fileSize", String.valueOf(body.length));
        send(exchange, 200, file);
    }

    private JsonObject newDriveFile(JsonObject metadata) {
        JsonObject file = metadata.deepCopy();
        String id = "file" + ids.incrementAndGet();
        file.addProperty("kind", "drive#file");
        file.addProperty("id", id);
        // A modifiedDate sent on insert is kept here, whereas Drive sets that date itself when
        // creating a file.
        if (!file.has("modifiedDate")) {
            file.addProperty("modifiedDate", new DateTime(System.currentTimeMillis()).toStringRfc3339());
        }
        if (!file.has("parents")) {
            JsonArray parents = new JsonArray();
            parents.add(parent("root"));
            file.add("parents", parents);
        }
        JsonObject labels = new JsonObject();
        labels.addProperty("trashed", false);
        file.add("labels", labels);
        file.addProperty("downloadUrl", rootUrl() + "drive/v2/files/" + id + "?alt=media");
        driveFiles.put(id, file);
        return file;
    }

    private static JsonObject parent(String id) {
        JsonObject parent = new JsonObject();
        parent.addProperty("id", id);
        return parent;
    }

    private void drive(HttpExchange exchange, String method, String[] path, Map<String, String> query, byte[] body) throws IOException {
        if (path.length == 3 && method.equals("POST")) {
            send(exchange, 200, newDriveFile(JsonParser.parseString(utf8(body)).getAsJsonObject()));
        } else if (path.length == 3 && method.equals("GET")) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject file : driveFiles.values()) {
                if (matches(file, query.get("q"))) {
                    found.add(file);
                }
            }
            // Only this orderBy value sorts; any other leaves insertion order, unlike Drive, which
            // accepts more sort keys.
            if ("modifiedDate desc".equals(query.get("orderBy"))) {
                found.sort(Comparator.comparingLong((JsonObject f) -> modified(f)).reversed());
            }
            sendItems(exchange, found, query);
        } else {
            JsonObject file = driveFiles.get(path[3]);
            if (file == null) {
                error(exchange, 404, "File not found: " + path[3]);
            } else if (path.length == 5 && path[4].equals("trash") && method.equals("POST")) {
                file.getAsJsonObject("labels").addProperty("trashed", true);
                send(exchange, 200, file);
            } else if ("media".equals(query.get("alt"))) {
                byte[] content = driveContents.getOrDefault(path[3], new byte[0]);
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(200, content.length == 0 ? -1 : content.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(content);
                }
            } else {
                send(exchange, 200, file);
            }
        }
    }

    private static long modified(JsonObject file) {
        return DateTime.parseRfc3339(file.get("modifiedDate").getAsString()).getValue();
    }

    /** The Drive v2 query terms the app uses, joined by "and". */
    private static boolean matches(JsonObject file, String q) {
        if (q == null || q.trim().isEmpty()) {
            return true;
        }
        for (String term : q.split(" and ")) {
            term = term.trim();
            String value = term.substring(term.indexOf('\'') + 1, term.indexOf('\'', term.indexOf('\'') + 1));
            // Owner terms match every file, as files here have no owners.
            if (term.endsWith("in owners")) {
                continue;
            } else if (term.endsWith("in parents")) {
                boolean inParent = false;
                for (JsonElement parent : file.getAsJsonArray("parents")) {
                    inParent |= parent.getAsJsonObject().get("id").getAsString().equals(value);
                }
                if (!inParent) {
                    return false;
                }
            } else if (term.startsWith("title") || term.startsWith("mimeType")) {
                String field = term.startsWith("title") ? "title" : "mimeType";
                if (!file.has(field) || !file.get(field).getAsString().equals(value)) {
                    return false;
                }
            } else if (term.startsWith("trashed")) {
                if (file.getAsJsonObject("labels").get("trashed").getAsBoolean() != term.endsWith("true")) {
                    return false;
                }
            } else {
                // Any other Drive query term gives a 400 here, though Drive accepts it.
                throw new IllegalArgumentException("Unknown query term: " + term);
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- Calendar v3

    private void calendar(HttpExchange exchange, String method, String[] path, Map<String, String> query, byte[] body) throws IOException {
        // The list holds only calendars made through this server, as calendar#calendar objects;
        // Google's list has calendarListEntry items and includes the primary calendar.
        if (path[2].equals("users")) {
            // users/me/calendarList
            sendItems(exchange, new ArrayList<>(calendars.values()), query);
        } else if (path.length == 3 && method.equals("POST")) {
            JsonObject created = JsonParser.parseString(utf8(body)).getAsJsonObject();
            String id = "cal" + ids.incrementAndGet() + "@group.calendar.google.com";
            created.addProperty("kind", "calendar#calendar");
            created.addProperty("id", id);
            calendars.put(id, created);
            events.put(id, new LinkedHashMap<>());
            send(exchange, 200, created);
        } else if (path.length == 4 && method.equals("DELETE")) {
            if (calendars.remove(path[3]) == null) {
                error(exchange, 404, "Calendar not found: " + path[3]);
            } else {
                events.remove(path[3]);
                noContent(exchange);
            }
        } else if (path.length >= 5 && path[4].equals("events")) {
            calendarEvents(exchange, method, path, query, body);
        } else {
            error(exchange, 404, "Not found");
        }
    }

    private void calendarEvents(HttpExchange exchange, String method, String[] path, Map<String, String> query, byte[] body) throws IOException {
        String calendarId = path[3];
        // Holiday events are built fresh on each request, so an insert, update or delete on a
        // holiday calendar answers as if it succeeded but changes nothing; Google refuses writes
        // to these read-only calendars.
        Map<String, JsonObject> calendarEvents = calendarId.endsWith(HOLIDAY_SUFFIX)
                ? holidayEvents(calendarId.substring(0, calendarId.length() - HOLIDAY_SUFFIX.length()), query)
                : events.get(calendarId);
        if (calendarEvents == null) {
            error(exchange, 404, "Calendar not found: " + calendarId);
        } else if (path.length == 5 && method.equals("GET")) {
            long min = query.containsKey("timeMin") ? DateTime.parseRfc3339(query.get("timeMin")).getValue() : Long.MIN_VALUE;
            long max = query.containsKey("timeMax") ? DateTime.parseRfc3339(query.get("timeMax")).getValue() : Long.MAX_VALUE;
            List<JsonObject> found = new ArrayList<>();
            // Recurring events come back as one item, never expanded into instances as Google does
            // with singleEvents=true.
            for (JsonObject event : calendarEvents.values()) {
                // Google's rule: the event ends after timeMin and starts before timeMax.
                if (time(event, "end") > min && time(event, "start") < max) {
                    found.add(event);
                }
            }
            if ("startTime".equals(query.get("orderBy"))) {
                found.sort(Comparator.comparingLong((JsonObject e) -> time(e, "start")));
            }
            sendItems(exchange, found, query);
        } else if (path.length == 5 && method.equals("POST")) {
            JsonObject event = JsonParser.parseString(utf8(body)).getAsJsonObject();
            // Only an id is added; Google also fills in fields such as etag, status, htmlLink and
            // created.
            event.addProperty("id", "ev" + ids.incrementAndGet());
            calendarEvents.put(event.get("id").getAsString(), event);
            send(exchange, 200, event);
        } else if (path.length == 6 && !calendarEvents.containsKey(path[5])) {
            error(exchange, 404, "Event not found: " + path[5]);
        } else if (path.length == 6 && method.equals("PUT")) {
            JsonObject event = JsonParser.parseString(utf8(body)).getAsJsonObject();
            event.addProperty("id", path[5]);
            calendarEvents.put(path[5], event);
            send(exchange, 200, event);
        } else if (path.length == 6 && method.equals("DELETE")) {
            calendarEvents.remove(path[5]);
            noContent(exchange);
        } else if (path.length == 6) {
            send(exchange, 200, calendarEvents.get(path[5]));
        } else {
            error(exchange, 404, "Not found");
        }
    }

    /** A holiday calendar's all-day events in the years from timeMin (or now) to timeMax (or a year on). */
    private Map<String, JsonObject> holidayEvents(String code, Map<String, String> query) {
        Calendar from = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Calendar to = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        if (query.containsKey("timeMin")) {
            from.setTimeInMillis(DateTime.parseRfc3339(query.get("timeMin")).getValue());
        }
        to.setTimeInMillis(query.containsKey("timeMax") ? DateTime.parseRfc3339(query.get("timeMax")).getValue() : from.getTimeInMillis());
        if (!query.containsKey("timeMax")) {
            to.add(Calendar.YEAR, 2);
        }
        Map<String, JsonObject> found = new LinkedHashMap<>();
        for (String[] holiday : holidays) {
            if (!holiday[0].equals(code)) {
                continue;
            }
            String[] text = holiday[2].split("\\|", 2);
            for (int year = from.get(Calendar.YEAR); year <= to.get(Calendar.YEAR); year++) {
                // Each holiday falls on the same month and day every year, so holidays that move
                // between years, which Google dates per year, come out fixed.
                String date = year + "-" + holiday[1];
                String id = date.replace("-", "") + "_" + code.replace('.', '_');
                JsonObject event = new JsonObject();
                event.addProperty("id", id);
                event.addProperty("summary", text[0]);
                if (text.length > 1) {
                    event.addProperty("description", text[1]);
                }
                event.add("start", allDay(date));
                Calendar next = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                next.setTimeInMillis(DateTime.parseRfc3339(date).getValue());
                next.add(Calendar.DAY_OF_MONTH, 1);
                event.add("end", allDay(String.format("%tF", next)));
                found.put(id, event);
            }
        }
        return found;
    }

    private static JsonObject allDay(String date) {
        JsonObject time = new JsonObject();
        time.addProperty("date", date);
        return time;
    }

    private static long time(JsonObject event, String which) {
        JsonObject time = event.getAsJsonObject(which);
        if (time == null) {
            return 0;
        }
        return DateTime.parseRfc3339(time.has("dateTime") ? time.get("dateTime").getAsString() : time.get("date").getAsString()).getValue();
    }

    // ---------------------------------------------------------------- HTTP

    private static String utf8(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, JsonObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A list answer ("items"), cut to the request's maxResults when it gives one. */
    private static void sendItems(HttpExchange exchange, List<JsonObject> found, Map<String, String> query) throws IOException {
        if (query.containsKey("maxResults")) {
            // The rest is dropped: no nextPageToken is sent, where Google pages on with one.
            found = found.subList(0, Math.min(found.size(), Integer.parseInt(query.get("maxResults"))));
        }
        JsonObject list = new JsonObject();
        JsonArray items = new JsonArray();
        found.forEach(items::add);
        list.add("items", items);
        send(exchange, 200, list);
    }

    private static void noContent(HttpExchange exchange) throws IOException {
        exchange.sendResponseHeaders(204, -1);
        exchange.close();
    }

    private static void error(HttpExchange exchange, int status, String message) throws IOException {
        JsonObject detail = new JsonObject();
        detail.addProperty("code", status);
        detail.addProperty("message", message);
        JsonObject error = new JsonObject();
        error.add("error", detail);
        send(exchange, status, error);
    }
}
