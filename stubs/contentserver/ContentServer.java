// Stand-in for the app's content API server (not reachable here): a local HTTP server on a free
// loopback port that serves the app's endpoints from the JSON files in stubs/contentserver/data
// (on the class path as contentserver/data) and keeps each run's watchlist and watch positions.
package contentserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ContentServer {
    private static final String[] IMAGE_KEYS = {"spotlight", "landscapeTile", "portraitTile", "dashboardHero", "showHero",
            "showHeroSecondary", "showTile", "squareHero", "showImage", "videoTile", "showSpotlight"};
    /** A 16x9 slate-blue PNG served for every image. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAJCAIAAAC0SDtlAAAAE0lEQVR42mPwCs0gCTGMahgUGgBkgpPxyDX+4gAAAABJRU5ErkJggg==");
    private static final Object FAILED = new Object();

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "content-server");
        t.setDaemon(true);
        return t;
    });
    private final HttpServer http;
    private final String base;
    private final JsonObject config;
    private final JsonObject catalog;
    private final JsonObject home;
    private final JsonObject account;
    private final Map<String, String> genreNames = new HashMap<>();
    private final Map<String, JsonObject> channels = new LinkedHashMap<>();
    private final Map<String, JsonObject> shows = new LinkedHashMap<>();
    private final Map<String, JsonObject> episodes = new HashMap<>();
    private final Map<String, String> showOfVideo = new HashMap<>();
    /** Per show, its episodes and movie in playing order (extras left out). */
    private final Map<String, List<String>> playOrder = new LinkedHashMap<>();
    private final Set<String> watchlist = new LinkedHashSet<>();
    /** Seconds watched per video id, the last watched last. */
    private final Map<String, Long> positions = new LinkedHashMap<>();
    private final Set<String> failing = new HashSet<>();

    private ContentServer() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        base = "http://" + loopback.getHostName() + ":" + http.getAddress().getPort() + "/";
        config = load("config");
        catalog = load("catalog");
        home = load("home");
        account = load("account");
        for (JsonElement g : catalog.getAsJsonArray("genres")) {
            JsonObject genre = g.getAsJsonObject();
            genreNames.put(str(genre, "slug"), str(genre, "displayName"));
            genre.addProperty("tile", image("genre-" + str(genre, "slug"), "tile"));
        }
        for (JsonElement c : catalog.getAsJsonArray("channels")) {
            channels.put(str(c.getAsJsonObject(), "slug"), c.getAsJsonObject());
        }
        for (JsonElement s : catalog.getAsJsonArray("shows")) {
            JsonObject show = expandShow(s.getAsJsonObject());
            shows.put(str(show, "showId"), show);
        }
        for (JsonElement id : account.getAsJsonArray("watchlist")) {
            watchlist.add(id.getAsString());
        }
        for (Map.Entry<String, JsonElement> p : account.getAsJsonObject("history").entrySet()) {
            positions.put(p.getKey(), p.getValue().getAsLong());
        }
        http.createContext("/", this::handle);
        http.setExecutor(executor);
    }

    /** Starts a server on a free loopback port. */
    public static ContentServer start() {
        try {
            ContentServer server = new ContentServer();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The base URL of the API, ending in '/'. */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Sets one key of config/app's answer, e.g. ("appAccessGranted", false) or ("minimumBuildNumber", 1000). */
    public synchronized void setAppParam(String key, Object value) {
        config.getAsJsonObject("app").add(key, gson.toJsonTree(value));
    }

    /** The next request for this path (e.g. "config/app") fails with HTTP 500. */
    public synchronized void failNext(String path) {
        failing.add(path);
    }

    private JsonObject load(String name) throws IOException {
        try (InputStream in = ContentServer.class.getResourceAsStream("data/" + name + ".json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return JsonParser.parseString(text.replace("{base}", base)).getAsJsonObject();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] bytes;
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Object body;
            synchronized (this) {
                body = failing.remove(path) ? FAILED : respond(ex.getRequestMethod(), path, ex.getRequestBody());
            }
            if (body instanceof byte[]) {
                type = "image/png";
                bytes = (byte[]) body;
            } else {
                status = body == FAILED ? 500 : body == null ? 404 : 200;
                bytes = (body instanceof JsonElement ? gson.toJson((JsonElement) body) : "{}").getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            status = 400;
            bytes = "{}".getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** The answer to one request: JSON, PNG bytes, or null for 404. */
    private Object respond(String method, String path, InputStream in) {
        long now = System.currentTimeMillis();
        switch (method + " " + path) {
            case "GET config/app": return config.get("app");
            case "GET config/features": return config.get("features");
            case "GET config/ads": return config.get("ads");
            case "GET homepage": return homePage(now);
            case "GET shows": return allShows();
            case "GET live-epg": return liveEpg(now);
            case "GET user/watchlist": return watchlist();
            case "PUT user/watchlist": {
                String showId = str(read(in), "showId");
                if (!shows.containsKey(showId)) return null;
                watchlist.add(showId);
                return watchlist();
            }
            case "GET user/history": return history();
            case "POST user/history": return savePosition(read(in));
            case "GET user/history/watching": return watching();
            case "GET privacy-policy": return account.get("privacy");
            case "GET help": return account.get("help");
            default: break;
        }
        int slash = path.lastIndexOf('/');
        String head = path.substring(0, slash + 1);
        String id = path.substring(slash + 1);
        switch (method + " " + head) {
            case "GET shows/": return shows.get(id);
            case "DELETE user/watchlist/": watchlist.remove(id); return watchlist();
            case "GET recommended/": return recommended(id);
            case "GET videos/": return video(id);
            default: return method.equals("GET") && path.startsWith("images/") ? PNG : null;
        }
    }

    private JsonObject read(InputStream in) {
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private String image(String id, String key) {
        return base + "images/" + id + "/" + key + ".png";
    }

    private JsonObject images(String id) {
        JsonObject images = new JsonObject();
        for (String key : IMAGE_KEYS) images.addProperty(key, image(id, key));
        return images;
    }

    /** A show of catalog.json with the fields the API derives: ids, images, channel, seasons, episodes. */
    private JsonObject expandShow(JsonObject data) {
        String id = str(data, "showId");
        JsonObject show = data.deepCopy();
        for (String key : new String[]{"rating", "warnings", "aired", "seasons", "episodes", "extras"}) show.remove(key);
        if (!show.has("format")) show.addProperty("format", "S");
        if (!show.has("episodeOrder")) show.addProperty("episodeOrder", "oldest-first");
        show.addProperty("extId", "ext-" + id);
        show.addProperty("showAdName", id);
        show.addProperty("showMessage", "");
        show.addProperty("spotlightSynopsis", str(data, "synopsis"));
        show.add("images", images(id));
        JsonObject channel = new JsonObject();
        channel.addProperty("id", str(data, "channelId"));
        channel.addProperty("displayName", str(channels.get(str(data, "channelId")), "displayName"));
        channel.addProperty("adName", str(data, "channelId"));
        show.add("channel", channel);

        List<String> order = new ArrayList<>();
        playOrder.put(id, order);
        Instant aired = LocalDate.parse(str(data, "aired")).atTime(20, 30).toInstant(ZoneOffset.UTC);
        int week = 0;
        JsonArray seasons = new JsonArray();
        JsonArray seasonData = data.has("seasons") ? data.getAsJsonArray("seasons") : new JsonArray();
        for (int s = 0; s < seasonData.size(); s++) {
            String seasonId = id + "-s" + (s + 1);
            JsonObject season = new JsonObject();
            season.addProperty("seasonId", seasonId);
            season.addProperty("name", "Season " + (s + 1));
            season.addProperty("order", s + 1);
            season.addProperty("episodeOrder", str(show, "episodeOrder"));
            season.addProperty("showId", id);
            JsonArray list = new JsonArray();
            JsonArray episodeData = seasonData.get(s).getAsJsonArray();
            for (int e = 0; e < episodeData.size(); e++) {
                list.add(episode(data, episodeData.get(e).getAsJsonObject(), seasonId + "e" + (e + 1), seasonId, e + 1,
                        "episode", aired.plus(7L * week++, ChronoUnit.DAYS)));
                order.add(seasonId + "e" + (e + 1));
            }
            season.add("episodes", list);
            seasons.add(season);
        }
        show.add("seasons", seasons);
        JsonArray movie = new JsonArray();
        JsonArray movieData = data.has("episodes") ? data.getAsJsonArray("episodes") : new JsonArray();
        for (int e = 0; e < movieData.size(); e++) {
            movie.add(episode(data, movieData.get(e).getAsJsonObject(), id + "-e" + (e + 1), null, e + 1, "movie", aired));
            order.add(id + "-e" + (e + 1));
        }
        show.add("episodes", movie);
        JsonArray extras = new JsonArray();
        JsonArray extraData = data.has("extras") ? data.getAsJsonArray("extras") : new JsonArray();
        for (int e = 0; e < extraData.size(); e++) {
            extras.add(episode(data, extraData.get(e).getAsJsonObject(), id + "-x" + (e + 1), null, e + 1, "extra", aired));
        }
        show.add("extras", extras);

        JsonObject first = episodes.get(order.get(0));
        JsonObject easyWatch = new JsonObject();
        for (String key : new String[]{"videoId", "extId", "vodClassification", "classificationWarnings"}) easyWatch.add(key, first.get(key));
        easyWatch.addProperty("videoTitle", str(first, "name"));
        easyWatch.addProperty("overrideHistory", false);
        show.add("easyWatch", easyWatch);
        return show;
    }

    private JsonObject episode(JsonObject show, JsonObject data, String videoId, String seasonId, int number, String type, Instant aired) {
        int duration = data.get("duration").getAsInt();
        JsonObject ep = new JsonObject();
        ep.addProperty("videoId", videoId);
        ep.addProperty("name", data.has("name") ? str(data, "name") : str(show, "name"));
        ep.addProperty("synopsis", data.has("synopsis") ? str(data, "synopsis") : str(show, "synopsis"));
        ep.addProperty("showId", str(show, "showId"));
        ep.addProperty("showTitle", str(show, "name"));
        ep.addProperty("seasonId", seasonId);
        ep.addProperty("episode", number);
        ep.addProperty("type", type);
        ep.addProperty("duration", duration);
        ep.addProperty("creditsCuePoint", duration - Math.min(60, duration / 10));
        JsonArray cuePoints = new JsonArray();
        if (duration >= 1200) {
            JsonObject midroll = new JsonObject();
            midroll.addProperty("time", duration / 2);
            cuePoints.add(midroll);
        }
        ep.add("cuePoints", cuePoints);
        ep.addProperty("airedDate", aired.toString());
        ep.addProperty("availableDate", aired.toString());
        ep.addProperty("extId", "ext-" + videoId);
        ep.addProperty("externalMediaId", "bc-" + videoId);
        ep.addProperty("channel", str(show, "channelId"));
        ep.add("genres", show.get("genres").deepCopy());
        ep.add("tags", new JsonArray());
        ep.addProperty("geoblock", false);
        ep.addProperty("castEnabled", true);
        ep.add("images", images(videoId));
        ep.addProperty("vodClassification", str(show, "rating"));
        ep.addProperty("classificationWarnings", show.has("warnings") ? str(show, "warnings") : "");
        episodes.put(videoId, ep);
        showOfVideo.put(videoId, str(show, "showId"));
        return ep;
    }

    private JsonObject homePage(long now) {
        JsonObject page = home.deepCopy();
        for (JsonElement b : page.getAsJsonArray("belts")) {
            JsonObject belt = b.getAsJsonObject();
            boolean isChannels = "channels".equals(str(belt, "dataSource"));
            JsonArray items = new JsonArray();
            for (JsonElement id : belt.getAsJsonArray("items")) {
                if (isChannels) {
                    items.add(liveTv(id.getAsString(), now));
                } else {
                    JsonObject show = shows.get(id.getAsString()).deepCopy();
                    show.addProperty("showAd", str(show, "showAdName"));
                    items.add(show);
                }
            }
            belt.add("items", items);
        }
        return page;
    }

    private JsonObject allShows() {
        JsonObject all = new JsonObject();
        all.add("genres", catalog.get("genres"));
        JsonArray list = new JsonArray();
        shows.values().forEach(list::add);
        all.add("shows", list);
        JsonArray channelList = new JsonArray();
        for (String slug : channels.keySet()) {
            JsonObject channel = new JsonObject();
            channel.addProperty("slug", slug);
            channel.addProperty("displayName", str(channels.get(slug), "displayName"));
            channel.addProperty("logo", image(slug, "logo"));
            channel.addProperty("tile", image(slug, "tile"));
            channelList.add(channel);
        }
        all.add("channels", channelList);
        return all;
    }

    private JsonObject liveEpg(long now) {
        JsonObject epg = new JsonObject();
        JsonArray list = new JsonArray();
        for (String slug : channels.keySet()) list.add(liveTv(slug, now));
        epg.add("channels", list);
        epg.addProperty("utc", now);
        return epg;
    }

    /** A channel whose schedule starts at the last half hour, so its first broadcast is live now. */
    private JsonObject liveTv(String slug, long now) {
        JsonObject channel = channels.get(slug);
        JsonObject tv = new JsonObject();
        tv.addProperty("channelId", slug);
        tv.addProperty("displayName", str(channel, "displayName"));
        for (String key : new String[]{"logo", "promoBeltImage", "spotlight", "tile"}) tv.addProperty(key, image(slug, key));
        JsonObject renditions = new JsonObject();
        renditions.addProperty("brightcoveId", "bc-live-" + slug);
        renditions.addProperty("hlsUrl", base + "streams/" + slug + ".m3u8");
        JsonObject lsai = new JsonObject();
        lsai.addProperty("scab", base + "streams/" + slug + "-csab.m3u8");
        lsai.addProperty("ssab", base + "streams/" + slug + "-ssab.m3u8");
        if (!channel.has("lsai") || channel.get("lsai").getAsBoolean()) renditions.add("lsai", lsai);
        tv.add("videoRenditions", renditions);
        JsonArray broadcasts = new JsonArray();
        long start = now - now % (30 * 60_000L);
        for (JsonElement e : channel.getAsJsonArray("schedule")) {
            JsonObject slot = e.getAsJsonObject();
            long end = start + slot.get("minutes").getAsLong() * 60_000L;
            broadcasts.add(broadcast(slot, str(channel, "displayName"), start, end));
            start = end;
        }
        tv.add("broadcasts", broadcasts);
        return tv;
    }

    private JsonObject broadcast(JsonObject slot, String channelName, long start, long end) {
        JsonObject b = new JsonObject();
        JsonObject show = shows.get(str(slot, "show"));
        if (show != null) {
            JsonObject ep = episodes.get(str(slot, "video"));
            List<String> genres = new ArrayList<>();
            for (JsonElement g : show.getAsJsonArray("genres")) genres.add(genreNames.get(g.getAsString()));
            b.addProperty("title", str(show, "name"));
            b.addProperty("showId", str(show, "extId"));
            b.addProperty("episodeId", str(ep, "videoId"));
            b.addProperty("episodeName", str(ep, "name"));
            b.addProperty("genre", String.join(", ", genres));
            b.addProperty("seriesImage", image(str(show, "showId"), "showTile"));
            b.addProperty("episodeImage", image(str(ep, "videoId"), "videoTile"));
            b.addProperty("showSynopsis", str(show, "synopsis"));
            b.addProperty("episodeSynopsis", str(ep, "synopsis"));
            b.addProperty("classification", str(ep, "vodClassification"));
            b.addProperty("contentCharCode", str(ep, "classificationWarnings"));
            b.addProperty("episodeNumber", ep.get("episode").getAsInt());
            String seasonId = str(ep, "seasonId");
            if (seasonId != null) b.addProperty("seriesNumber", Integer.parseInt(seasonId.substring(seasonId.lastIndexOf("-s") + 2)));
            b.addProperty("showEpisodes", true);
        } else {
            b.addProperty("title", str(slot, "title"));
            b.addProperty("genre", str(slot, "genre"));
            b.addProperty("showEpisodes", false);
        }
        b.addProperty("duration", (end - start) / 1000);
        b.addProperty("startDate", Instant.ofEpochMilli(start).toString());
        b.addProperty("endDate", Instant.ofEpochMilli(end).toString());
        b.addProperty("watchFromStart", false);
        b.addProperty("displayName", channelName);
        return b;
    }

    private JsonArray watchlist() {
        JsonArray list = new JsonArray();
        for (String id : watchlist) list.add(shows.get(id));
        return list;
    }

    private boolean isComplete(String videoId, long seconds) {
        return seconds >= episodes.get(videoId).get("creditsCuePoint").getAsLong();
    }

    private String next(String videoId) {
        List<String> order = playOrder.get(showOfVideo.get(videoId));
        int i = order.indexOf(videoId);
        return i >= 0 && i + 1 < order.size() ? order.get(i + 1) : null;
    }

    private JsonObject watchState(String videoId, long seconds) {
        JsonObject ep = episodes.get(videoId);
        JsonObject state = new JsonObject();
        state.addProperty("videoId", videoId);
        state.addProperty("brightcoveId", str(ep, "externalMediaId"));
        state.addProperty("videoTitle", str(ep, "name"));
        state.addProperty("currentPosition", seconds);
        state.addProperty("isComplete", isComplete(videoId, seconds));
        state.addProperty("seasonId", str(ep, "seasonId"));
        state.addProperty("vodClassification", str(ep, "vodClassification"));
        state.addProperty("classificationWarnings", str(ep, "classificationWarnings"));
        state.addProperty("showId", str(ep, "showId"));
        String next = next(videoId);
        if (next != null) {
            JsonObject nextEp = episodes.get(next);
            JsonObject nextUp = new JsonObject();
            for (String key : new String[]{"videoId", "seasonId", "extId", "vodClassification", "classificationWarnings"}) nextUp.add(key, nextEp.get(key));
            nextUp.addProperty("brightcoveId", str(nextEp, "externalMediaId"));
            nextUp.addProperty("videoTitle", str(nextEp, "name"));
            nextUp.addProperty("currentPosition", positions.getOrDefault(next, 0L));
            state.add("nextUp", nextUp);
        }
        return state;
    }

    private JsonObject history() {
        JsonObject byShow = new JsonObject();
        for (Map.Entry<String, Long> p : positions.entrySet()) {
            String showId = showOfVideo.get(p.getKey());
            if (!byShow.has(showId)) byShow.add(showId, new JsonArray());
            byShow.getAsJsonArray(showId).add(watchState(p.getKey(), p.getValue()));
        }
        JsonObject history = new JsonObject();
        history.add("showHistory", byShow);
        return history;
    }

    /** The episode with this video id, else the one whose Brightcove id (externalMediaId) is brightcoveId; null if none. */
    private JsonObject findEpisode(String videoId, String brightcoveId) {
        if (episodes.containsKey(videoId)) return episodes.get(videoId);
        for (JsonObject ep : episodes.values()) {
            if (str(ep, "externalMediaId").equals(brightcoveId)) return ep;
        }
        return null;
    }

    /** Stores a WatchState's position (seconds) for its video, found by videoId or else by brightcoveId. */
    private JsonObject savePosition(JsonObject state) {
        JsonObject ep = findEpisode(str(state, "videoId"), str(state, "brightcoveId"));
        if (ep == null) return null;
        String videoId = str(ep, "videoId");
        positions.remove(videoId);
        positions.put(videoId, state.get("currentPosition").getAsLong());
        return history();
    }

    /** Partly watched episodes, the last watched first, each with its position in seconds. */
    private JsonObject watching() {
        JsonArray list = new JsonArray();
        List<String> ids = new ArrayList<>(positions.keySet());
        for (int i = ids.size() - 1; i >= 0; i--) {
            long seconds = positions.get(ids.get(i));
            if (seconds > 0 && !isComplete(ids.get(i), seconds)) {
                JsonObject ep = episodes.get(ids.get(i)).deepCopy();
                ep.addProperty("currentPosition", seconds);
                list.add(ep);
            }
        }
        JsonObject history = new JsonObject();
        history.add("history", list);
        return history;
    }

    /** RecommendedVideo: the next episode of the same show, and the first video of each other show. */
    private JsonObject recommended(String videoId) {
        if (!episodes.containsKey(videoId)) return null;
        JsonObject result = new JsonObject();
        String next = next(videoId);
        if (next != null) result.add("nextVideo", episodes.get(next));
        JsonArray others = new JsonArray();
        for (Map.Entry<String, List<String>> show : playOrder.entrySet()) {
            if (!show.getKey().equals(showOfVideo.get(videoId))) others.add(episodes.get(show.getValue().get(0)));
        }
        result.add("recommendedVideos", others);
        return result;
    }

    /** A video's playback metadata, by Brightcove id (externalMediaId) or video id. */
    private static JsonObject source(String src, String type) {
        JsonObject source = new JsonObject();
        source.addProperty("src", src);
        source.addProperty("type", type);
        source.addProperty("vmap", "");
        return source;
    }

    private JsonObject video(String id) {
        JsonObject ep = findEpisode(id, id);
        if (ep == null) return null;
        JsonObject video = new JsonObject();
        video.addProperty("id", str(ep, "externalMediaId"));
        video.addProperty("name", str(ep, "name"));
        video.addProperty("duration", ep.get("duration").getAsLong() * 1000);
        JsonArray sources = new JsonArray();
        sources.add(source(base + "streams/" + str(ep, "videoId") + ".mpd", "application/dash+xml"));
        sources.add(source(base + "streams/" + str(ep, "videoId") + ".m3u8", "application/x-mpegURL"));
        video.add("sources", sources);
        return video;
    }
}
