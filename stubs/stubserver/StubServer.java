// Stands in for the app's server (the API of com.valmeria.mr.api.ApiService), which can't be had.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the data set in stubs/stubserver/data (read from the working directory, the project's
 * root) on 127.0.0.1 and keeps what is posted to it, per server instance:
 * <pre>
 * GET  /apiv1/{sourceId}              mangas of a source            (ApiService.getMangas)
 * GET  /apiv4/{sourceId}/{mangaId}    manga with its chapters       (getChapters)
 * GET  /pages/{mangaId}/{chapter}     image URLs of a chapter       (getPages: the chapter id)
 * GET  /img/{mangaId}/cover.png, /img/{mangaId}/{chapter}/{page}.png   the images
 * POST /apiv1/auth, checksum, getfavorites, setfavorites, getrecent, setrecent
 * GET  /sources, GET /settings, POST /report   (getSources, getMoreSettings, report: the app takes
 *                                              these URLs from hidden values, so it can't reach them)
 * </pre>
 * Chapters are listed newest first; a chapter's number counts from the oldest (1). The account of
 * social id "stub-user-1" (id_otaku 1001) has favourites and recent readings.
 */
public class StubServer {
  private static final File DATA = new File("stubs/stubserver/data");

  private final Gson gson = new Gson();
  private final JsonParser parser = new JsonParser();
  private HttpServer server;
  private String base;
  private JsonArray sources;
  private JsonArray moreSettings;
  private Map<Integer, MangaData> mangas = new LinkedHashMap<>();
  private List<Account> accounts;
  private final List<JsonObject> reports = new ArrayList<>();
  private File[] images;

  static class MangaData {
    int id;
    int sourceId;
    int rank;
    String name;
    String categories;
    String author;
    int status;
    String des;
    List<ChapterData> chapters;
  }

  static class ChapterData {
    String name;
    int pages;
  }

  static class Account {
    String socialId;
    int id_otaku;
    boolean adsDisabled;
    List<Integer> favorites;
    List<JsonObject> recent;
  }

  public static StubServer start(int port) throws IOException {
    StubServer stub = new StubServer();
    stub.load();
    stub.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
    stub.server.createContext("/", stub::handle);
    stub.server.start();
    stub.base = "http://127.0.0.1:" + stub.getPort();
    System.setProperty("stub.server.port", String.valueOf(stub.getPort()));
    return stub;
  }

  public static void main(String[] args) throws IOException {
    StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    // The server's own thread keeps the process running.
    System.out.println("StubServer on " + stub.base + "/");
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  /** Adds a chapter at the head of a manga's list (so its checksum grows); returns its id (the pages URL). */
  public synchronized String addChapter(int mangaId, String name, int pages) {
    ChapterData chapter = new ChapterData();
    chapter.name = name;
    chapter.pages = pages;
    List<ChapterData> chapters = mangas.get(mangaId).chapters;
    chapters.add(0, chapter);
    return base + "/pages/" + mangaId + "/" + chapters.size();
  }

  /** The report bodies posted so far. */
  public synchronized List<JsonObject> getReports() {
    return new ArrayList<>(reports);
  }

  private void load() throws IOException {
    sources = parser.parse(read("sources.json")).getAsJsonArray();
    moreSettings = parser.parse(read("more_settings.json")).getAsJsonArray();
    List<MangaData> list = gson.fromJson(read("mangas.json"), new TypeToken<List<MangaData>>() {}.getType());
    for (MangaData manga : list) {
      mangas.put(manga.id, manga);
    }
    accounts = gson.fromJson(read("accounts.json"), new TypeToken<List<Account>>() {}.getType());
    images = new File(DATA, "img").listFiles();
    Arrays.sort(images);
  }

  private String read(String name) throws IOException {
    return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
  }

  private void handle(HttpExchange exchange) throws IOException {
    int code = 200;
    String type = "application/json; charset=UTF-8";
    byte[] out;
    try {
      Object answer;
      synchronized (this) {
        answer = answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath().substring(1).split("/"),
            readBody(exchange.getRequestBody()));
      }
      if (answer == null) {
        code = 404;
        type = "text/plain; charset=UTF-8";
        out = "Not found".getBytes(StandardCharsets.UTF_8);
      } else if (answer instanceof File) {
        type = "image/png";
        out = Files.readAllBytes(((File) answer).toPath());
      } else if (answer instanceof String) {
        type = "text/plain; charset=UTF-8";
        out = ((String) answer).getBytes(StandardCharsets.UTF_8);
      } else {
        out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
      }
    } catch (RuntimeException e) {
      code = 400;
      type = "text/plain; charset=UTF-8";
      out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
    }
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(code, out.length);
    try (OutputStream os = exchange.getResponseBody()) {
      os.write(out);
    }
  }

  private static String readBody(InputStream in) throws IOException {
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    byte[] chunk = new byte[8192];
    for (int n; (n = in.read(chunk)) > 0; ) {
      buffer.write(chunk, 0, n);
    }
    return buffer.toString("UTF-8");
  }

  /** Null means not found. */
  private Object answer(String method, String[] path, String body) {
    if (method.equals("GET")) {
      if (path.length == 2 && path[0].equals("apiv1")) {
        return mangaList(Integer.parseInt(path[1]));
      } else if (path.length == 3 && path[0].equals("apiv4")) {
        return mangaWithChapters(Integer.parseInt(path[1]), Integer.parseInt(path[2]));
      } else if (path.length == 3 && path[0].equals("pages")) {
        return pages(Integer.parseInt(path[1]), Integer.parseInt(path[2]));
      } else if (path.length >= 3 && path[0].equals("img")) {
        return image(path);
      } else if (path.length == 1 && path[0].equals("sources")) {
        return sources;
      } else if (path.length == 1 && path[0].equals("settings")) {
        return moreSettings;
      }
    } else if (method.equals("POST")) {
      JsonElement json = parser.parse(body);
      if (path.length == 1 && path[0].equals("report")) {
        reports.add(json.getAsJsonObject());
        return "Report " + reports.size() + " received";
      } else if (path.length == 2 && path[0].equals("apiv1")) {
        switch (path[1]) {
          case "auth": return auth(json.getAsJsonObject());
          case "checksum": return checksum(json.getAsJsonArray());
          case "getfavorites": return favorites(account(json));
          case "setfavorites": return setFavorites(account(json), json.getAsJsonObject().getAsJsonArray("favorites"));
          case "getrecent": return recent(account(json));
          case "setrecent": return setRecent(account(json), json.getAsJsonObject().getAsJsonArray("recent"));
        }
      }
    }
    return null;
  }

  private JsonArray mangaList(int sourceId) {
    if (!hasSource(sourceId)) {
      return null;
    }
    JsonArray list = new JsonArray();
    for (MangaData manga : mangas.values()) {
      if (manga.sourceId == sourceId) {
        list.add(mangaJson(manga));
      }
    }
    return list;
  }

  private boolean hasSource(int sourceId) {
    for (JsonElement source : sources) {
      if (source.getAsJsonObject().get("id").getAsInt() == sourceId) {
        return true;
      }
    }
    return false;
  }

  /** The fields of a manga as the list, favourites and recent answers give them. */
  private JsonObject mangaJson(MangaData manga) {
    JsonObject json = new JsonObject();
    json.addProperty("id", manga.id);
    json.addProperty("rank", manga.rank);
    json.addProperty("name", manga.name);
    json.addProperty("categories", manga.categories);
    json.addProperty("author", manga.author);
    json.addProperty("image", base + "/img/" + manga.id + "/cover.png");
    json.addProperty("status", manga.status);
    return json;
  }

  private JsonObject mangaWithChapters(int sourceId, int mangaId) {
    MangaData manga = mangas.get(mangaId);
    if (manga == null || manga.sourceId != sourceId) {
      return null;
    }
    JsonObject json = mangaJson(manga);
    json.remove("id");
    json.addProperty("des", manga.des);
    JsonArray chapters = new JsonArray();
    for (int i = 0; i < manga.chapters.size(); i++) {
      JsonObject chapter = new JsonObject();
      chapter.addProperty("id", base + "/pages/" + mangaId + "/" + (manga.chapters.size() - i));
      chapter.addProperty("name", manga.chapters.get(i).name);
      chapters.add(chapter);
    }
    json.add("chapters", chapters);
    return json;
  }

  private ChapterData chapter(int mangaId, int number) {
    MangaData manga = mangas.get(mangaId);
    if (manga == null || number < 1 || number > manga.chapters.size()) {
      return null;
    }
    return manga.chapters.get(manga.chapters.size() - number);
  }

  private JsonArray pages(int mangaId, int number) {
    ChapterData chapter = chapter(mangaId, number);
    if (chapter == null) {
      return null;
    }
    JsonArray urls = new JsonArray();
    for (int page = 1; page <= chapter.pages; page++) {
      urls.add(base + "/img/" + mangaId + "/" + number + "/" + page + ".png");
    }
    return urls;
  }

  /** Each image is one of the shapes in data/img, picked by its place. */
  private File image(String[] path) {
    int mangaId = Integer.parseInt(path[1]);
    if (path.length == 3 && path[2].equals("cover.png") && mangas.containsKey(mangaId)) {
      return images[mangaId % images.length];
    }
    if (path.length == 4 && path[3].endsWith(".png")) {
      int number = Integer.parseInt(path[2]);
      int page = Integer.parseInt(path[3].substring(0, path[3].length() - 4));
      ChapterData chapter = chapter(mangaId, number);
      if (chapter != null && page >= 1 && page <= chapter.pages) {
        return images[(mangaId + number + page) % images.length];
      }
    }
    return null;
  }

  /** An account for the social id, made on its first sign-in. */
  private Map<String, Object> auth(JsonObject body) {
    String socialId = body.get("socialId").getAsString();
    Account found = null;
    int lastId = 1000;
    for (Account account : accounts) {
      if (account.socialId.equals(socialId)) {
        found = account;
      }
      lastId = Math.max(lastId, account.id_otaku);
    }
    if (found == null) {
      found = new Account();
      found.socialId = socialId;
      found.id_otaku = lastId + 1;
      found.favorites = new ArrayList<>();
      found.recent = new ArrayList<>();
      accounts.add(found);
    }
    Map<String, Object> answer = new LinkedHashMap<>();
    answer.put("id_otaku", found.id_otaku);
    answer.put("adsDisabled", found.adsDisabled);
    return answer;
  }

  /** The chapter count of each known manga asked for. */
  private JsonArray checksum(JsonArray ids) {
    JsonArray list = new JsonArray();
    for (JsonElement id : ids) {
      MangaData manga = mangas.get(id.getAsInt());
      if (manga != null) {
        JsonObject json = new JsonObject();
        json.addProperty("id", manga.id);
        json.addProperty("num_chapter", manga.chapters.size());
        list.add(json);
      }
    }
    return list;
  }

  private Account account(JsonElement body) {
    int id = body.getAsJsonObject().get("id_otaku").getAsInt();
    for (Account account : accounts) {
      if (account.id_otaku == id) {
        return account;
      }
    }
    return null;
  }

  private JsonArray favorites(Account account) {
    if (account == null) {
      return null;
    }
    JsonArray list = new JsonArray();
    for (int id : account.favorites) {
      MangaData manga = mangas.get(id);
      if (manga != null) {
        JsonObject json = mangaJson(manga);
        json.addProperty("msid", manga.sourceId);
        list.add(json);
      }
    }
    return list;
  }

  private Map<String, Object> setFavorites(Account account, JsonArray favorites) {
    if (account == null) {
      return null;
    }
    account.favorites = new ArrayList<>();
    for (JsonElement favorite : favorites) {
      account.favorites.add(favorite.getAsJsonObject().get("id_manga").getAsInt());
    }
    return success();
  }

  /** The entries as posted, with the manga's fields joined. */
  private JsonArray recent(Account account) {
    if (account == null) {
      return null;
    }
    JsonArray list = new JsonArray();
    for (JsonObject entry : account.recent) {
      MangaData manga = mangas.get(entry.get("id_manga").getAsInt());
      if (manga != null) {
        JsonObject json = mangaJson(manga);
        json.remove("id");
        json.addProperty("msid", manga.sourceId);
        for (Map.Entry<String, JsonElement> field : entry.entrySet()) {
          json.add(field.getKey(), field.getValue());
        }
        list.add(json);
      }
    }
    return list;
  }

  private Map<String, Object> setRecent(Account account, JsonArray recent) {
    if (account == null) {
      return null;
    }
    account.recent = new ArrayList<>();
    for (JsonElement entry : recent) {
      account.recent.add(entry.getAsJsonObject());
    }
    return success();
  }

  private static Map<String, Object> success() {
    Map<String, Object> answer = new LinkedHashMap<>();
    answer.put("success", true);
    return answer;
  }
}
