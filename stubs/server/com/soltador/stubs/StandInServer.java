package com.soltador.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the servers the app talks to and that can't be had here: the FriendsApp REST
 * server (/rest), the remote config (/config/AppConfigV1.xml), the store's app pages
 * (/store/details?id=), Facebook's Graph API (/graph/), Twitter's API (/twitter/) and the images
 * (/image/). It starts from a data file and keeps its state in memory.
 */
public class StandInServer {
	/** Everyone the data file knows, by their own id; registered app users have a uuid. */
	public final List<JSONObject> users = new ArrayList<JSONObject>();
	public final Map<String, JSONObject> catalog = new LinkedHashMap<String, JSONObject>();
	public final List<String> facebookPosts = new ArrayList<String>();
	public final List<String> tweets = new ArrayList<String>();
	public final JSONObject data;
	final Map<String, Integer> appIds = new HashMap<String, Integer>();
	final HttpServer http;
	public final String baseUrl;

	public StandInServer(String dataFile, int port) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		JSONArray people = data.getJSONArray("users");
		for (int i = 0; i < people.length(); i++) {
			users.add(people.getJSONObject(i));
		}
		JSONArray apps = data.getJSONArray("catalog");
		for (int i = 0; i < apps.length(); i++) {
			catalog.put(apps.getJSONObject(i).getString("packageName"), apps.getJSONObject(i));
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
		http.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				reply(exchange, 500, "text/plain", String.valueOf(e));
			}
		});
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		System.out.println("Stand-in server at " + server.baseUrl);
	}

	void handle(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
		params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		if (path.equals("/rest")) {
			reply(exchange, 200, "text/xml", rest(params));
		} else if (path.equals("/config/AppConfigV1.xml")) {
			reply(exchange, 200, "text/xml", config());
		} else if (path.equals("/store/details") && catalog.containsKey(params.get("id"))) {
			reply(exchange, 200, "text/html", storePage(catalog.get(params.get("id"))));
		} else if (path.startsWith("/graph/")) {
			String answer = graph(path.substring(7), params);
			// Error answers get status 400 as on the Graph API, but the access token is never read
			// here, so no token error can arise.
			reply(exchange, answer.startsWith("{\"error\"") ? 400 : 200, "application/json", answer);
		} else if (path.startsWith("/twitter/")) {
			twitter(exchange, path.substring(9), params);
		} else if (path.startsWith("/image/")) {
			image(exchange, path);
		} else {
			reply(exchange, 404, "text/plain", "Not found");
		}
	}

	// ---- FriendsApp REST: POST form fields, "method" chooses, XML answers

	String rest(Map<String, String> p) throws JSONException {
		String method = p.get("method");
		JSONObject caller = p.containsKey("UUID") ? find("uuid", p.get("UUID")) : null;
		if ("updateuser".equals(method)) {
			if (p.containsKey("UUID") && caller == null)
				return status(false, "Unknown user", null);
			if (caller == null && p.get("FBID") != null)
				caller = find("fbId", p.get("FBID"));
			if (caller == null && p.get("TwitterID") != null)
				caller = find("twitterId", p.get("TwitterID"));
			if (caller == null) {
				caller = new JSONObject();
				users.add(caller);
			}
			if (!caller.has("uuid"))
				caller.put("uuid", UUID.randomUUID().toString());
			copy(p, "FBID", caller, "fbId");
			copy(p, "TwitterID", caller, "twitterId");
			copy(p, "Avatar", caller, "avatar");
			copy(p, "UName", caller, "name");
			copy(p, "AndroidDeviceID", caller, "deviceId");
			return status(true, "User updated", caller);
		}
		if ("updateViewCount".equals(method) || "updateDownloadCount".equals(method)) {
			JSONObject friend = p.containsKey("friendsFBId") ? find("fbId", p.get("friendsFBId"))
					: find("screenName", p.get("friendsTwitterId"));
			if (friend == null)
				return status(false, "Unknown user", null);
			String counter = "updateViewCount".equals(method) ? "views" : "downloads";
			friend.put(counter, friend.optInt(counter) + 1);
			return status(true, "Count updated", friend);
		}
		if (caller == null)
			return status(false, "Unknown user", null);
		if ("storeapplist".equals(method)) {
			JSONArray list = new JSONArray(p.get("AppList"));
			JSONArray apps = caller.optJSONArray("apps") == null ? new JSONArray() : caller.getJSONArray("apps");
			for (int i = 0; i < list.length(); i++) {
				String pkg = list.getJSONObject(i).getString("AppId");
				if (!apps.toString().contains("\"" + pkg + "\""))
					apps.put(pkg);
				if (!catalog.containsKey(pkg))
					catalog.put(pkg, new JSONObject().put("packageName", pkg).put("title", list.getJSONObject(i).optString("AppName"))
							.put("category", list.getJSONObject(i).optString("PrimaryCategory")));
			}
			caller.put("apps", apps);
			return status(true, "App list stored", caller);
		}
		if ("removeapplist".equals(method)) {
			JSONArray kept = new JSONArray();
			for (String pkg : apps(caller)) {
				if (!p.get("AppList").contains("'" + pkg + "'"))
					kept.put(pkg);
			}
			caller.put("apps", kept);
			return status(true, "App list removed", caller);
		}
		if ("makePublic".equals(method) || "makePrivate".equals(method)) {
			caller.put("public", "makePublic".equals(method));
			return status(true, "Privacy updated", caller);
		}
		if ("getfriendsapp".equals(method)) {
			StringBuilder xml = new StringBuilder("<Users>");
			for (String key : new String[] { "friendsFBId", "friendsTwitterId" }) {
				for (String id : p.containsKey(key) ? p.get(key).split(",") : new String[0]) {
					JSONObject friend = find(key.equals("friendsFBId") ? "fbId" : "screenName", id);
					if (friend != null && friend.has("uuid"))
						xml.append(userXml(friend, caller, key.equals("friendsFBId")));
				}
			}
			return xml.append("</Users>").toString();
		}
		if ("getfriendapplist".equals(method)) {
			JSONObject friend = find("1".equals(p.get("status")) ? "fbId" : "screenName", p.get("friendID"));
			StringBuilder xml = new StringBuilder("<AppList>");
			for (String pkg : friend == null ? new ArrayList<String>() : apps(friend)) {
				JSONObject app = catalog.get(pkg);
				xml.append("<App><ID>").append(appId(pkg)).append("</ID><AppId>").append(pkg).append("</AppId><AppName>")
						.append(escape(app.optString("title"))).append("</AppName><Category>").append(escape(app.optString("category")))
						.append("</Category><isCommon>").append(apps(caller).contains(pkg) ? 1 : 0).append("</isCommon><IconURL>")
						.append(baseUrl).append("/image/icon/").append(pkg).append(".png</IconURL></App>");
			}
			return xml.append("</AppList>").toString();
		}
		if ("getpopularusers".equals(method)) {
			List<JSONObject> popular = new ArrayList<JSONObject>();
			for (JSONObject user : users) {
				if (user.optBoolean("public") && user != caller)
					popular.add(user);
			}
			popular.sort((a, b) -> score(b) - score(a));
			StringBuilder xml = new StringBuilder("<Users>");
			for (JSONObject user : popular) {
				xml.append(userXml(user, caller, user.has("fbId"))).insert(xml.length() - 7,
						"<Avatar>" + baseUrl + "/image/avatar/" + user.optString("screenName", user.optString("fbId"))
								+ "_normal.png</Avatar><popularityScore>" + score(user) + "</popularityScore>");
			}
			return xml.append("</Users>").toString();
		}
		return status(false, "Unknown method", null);
	}

	static int score(JSONObject user) {
		return user.optInt("views") + user.optInt("downloads");
	}

	String userXml(JSONObject user, JSONObject caller, boolean facebook) throws JSONException {
		int common = 0;
		for (String pkg : apps(user)) {
			if (apps(caller).contains(pkg))
				common++;
		}
		return "<User><ID>" + user.getString(facebook ? "fbId" : "screenName") + "</ID><Name>" + escape(user.optString("name"))
				+ "</Name><commonApp>" + common + "</commonApp><appCount>" + apps(user).size() + "</appCount><status>"
				+ (facebook ? 1 : 2) + "</status></User>";
	}

	static String status(boolean success, String message, JSONObject user) {
		return "<Response><status>" + (success ? 1 : 0) + "</status><message>" + message + "</message>"
				+ (user == null ? "" : "<UUID>" + user.optString("uuid") + "</UUID><UName>" + escape(user.optString("name")) + "</UName>")
				+ "</Response>";
	}

	// ---- remote config and store pages: the config's patterns read these pages

	String config() {
		String[][] patterns = { { "pattern_common", "<div class=\"details\">(.*)</div>" },
				{ "pattern_app_title", "<h1>(.*?)</h1>" }, { "pattern_app_category", "<a class=\"category\">(.*?)</a>" },
				{ "pattern_publisher", "<span class=\"publisher\">(.*?)</span>" },
				{ "pattern_rating", "<div class=\"rating\">(.*?)</div>" },
				{ "pattern_review_count", "<span class=\"reviews\">(.*?)</span>" },
				{ "pattern_file_size", "Size:(.*?)</p>" }, { "sub_pattern_file_size", "<b>(.*?)</b>" },
				{ "pattern_last_updated", "Updated:(.*?)</p>" }, { "sub_pattern_last_updated", "<b>(.*?)</b>" },
				{ "pattern_no_of_download", "Installs:(.*?)</p>" }, { "sub_pattern_no_of_download", "<b>(.*?)</b>" },
				{ "pattern_version", "Version:(.*?)</p>" }, { "sub_pattern_version", "<b>(.*?)</b>" },
				{ "pattern_content_rating", "Content rating:(.*?)</p>" }, { "sub_pattern_content_rating", "<b>(.*?)</b>" },
				{ "pattern_operatingsystems", "Requires:(.*?)</p>" }, { "sub_pattern_operatingsystems", "<b>(.*?)</b>" },
				{ "pattern_app_icon", "<img class=\"icon\"(.*?)/>" }, { "sub_pattern_app_icon", "src=\"(.*?)\"" },
				{ "google_play_link", baseUrl + "/store/details?id=" } };
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<config>\n");
		for (String[] pattern : patterns) {
			xml.append("<").append(pattern[0]).append(">").append(escape(pattern[1])).append("</").append(pattern[0]).append(">\n");
		}
		return xml.append("</config>\n").toString();
	}

	/**
	 * The page carries only the fields that the config's patterns read, in markup of its own
	 * rather than the store's real page.
	 */
	String storePage(JSONObject app) {
		return "<html><body><div class=\"details\"><h1>" + app.optString("title") + "</h1><a class=\"category\">"
				+ app.optString("category") + "</a><span class=\"publisher\">" + app.optString("publisher")
				+ "</span><div class=\"rating\">" + app.optString("rating") + "</div><span class=\"reviews\">"
				+ app.optString("reviewCount") + "</span><img class=\"icon\" src=\"" + baseUrl + "/image/icon/"
				+ app.optString("packageName") + ".png\"/><p>Size: <b>" + app.optString("fileSize") + "</b></p><p>Updated: <b>"
				+ app.optString("lastUpdated") + "</b></p><p>Installs: <b>" + app.optString("downloads")
				+ "</b></p><p>Version: <b>" + app.optString("version") + "</b></p><p>Content rating: <b>"
				+ app.optString("contentRating") + "</b></p><p>Requires: <b>" + app.optString("os")
				+ "</b></p></div></body></html>";
	}

	// ---- Facebook's Graph API, for the Facebook user the data file signs in

	String graph(String path, Map<String, String> p) throws JSONException {
		// Every Graph request answers for the data file's facebookUser, whatever token or user the
		// request names.
		JSONObject me = find("fbId", data.getString("facebookUser"));
		if (path.equals("me"))
			return new JSONObject().put("id", me.getString("fbId")).put("name", me.optString("name"))
					.put("first_name", me.optString("first_name")).put("last_name", me.optString("last_name")).toString();
		if (path.equals("me/feed")) {
			// as Facebook does, the same status twice in a row is refused
			if (!facebookPosts.isEmpty() && facebookPosts.get(facebookPosts.size() - 1).equals(p.get("message")))
				return new JSONObject().put("error", new JSONObject().put("message", "Duplicate status message").put("code", 506)).toString();
			facebookPosts.add(p.get("message"));
			return new JSONObject().put("id", me.getString("fbId") + "_" + facebookPosts.size()).toString();
		}
		// Any path other than me and me/feed falls through to this friend list, where the Graph
		// API would answer with its own data or an error. The whole list comes in one answer, with
		// no paging block.
		JSONArray friends = new JSONArray();
		for (JSONObject user : related("facebookFriends", me.getString("fbId"), "fbId", true)) {
			friends.put(new JSONObject().put("id", user.getString("fbId")).put("name", user.optString("name")));
		}
		for (JSONObject user : related("facebookFriends", me.getString("fbId"), "fbId", false)) {
			friends.put(new JSONObject().put("id", user.getString("fbId")).put("name", user.optString("name")));
		}
		return new JSONObject().put("data", friends).toString();
	}

	// ---- Twitter's API, in the JSON twitter4j reads

	void twitter(HttpExchange exchange, String path, Map<String, String> p) throws Exception {
		JSONObject me = find("twitterId", data.getString("twitterUser"));
		if (path.equals("oauth/request_token")) {
			// The tokens are fixed and no OAuth signature is checked, unlike Twitter, which
			// verifies each signed request.
			reply(exchange, 200, "text/plain", "oauth_token=request-token&oauth_token_secret=request-secret&oauth_callback_confirmed=true");
		} else if (path.equals("oauth/access_token")) {
			reply(exchange, 200, "text/plain", "oauth_token=" + me.getString("twitterId") + "-token&oauth_token_secret=secret&user_id="
					+ me.getString("twitterId") + "&screen_name=" + me.getString("screenName"));
		} else if (path.equals("1.1/statuses/update.json")) {
			// Twitter refuses a status that repeats a recent one from the same user, but here
			// every status is accepted. Tweets are numbered 1, 2, 3 in order rather than with
			// Twitter's large ids.
			tweets.add(p.get("status"));
			reply(exchange, 200, "application/json", new JSONObject().put("id", tweets.size()).put("text", p.get("status"))
					.put("user", twitterUser(me)).toString());
		} else {
			// followers/list.json: who follows the user; friends/list.json: whom the user follows
			List<JSONObject> list = related("twitterFollows", me.getString("screenName"), "screenName", path.startsWith("1.1/friends"));
			// The cursor is a plain list index and pages hold two users, where Twitter's cursors
			// are opaque and its default page holds 20. Twitter also uses -1 for the first page,
			// as here. For example, with three users, cursor -1 gives from 0, users 0 and 1, and
			// next_cursor 2; cursor 2 then gives user 2 and next_cursor 0.
			int from = Math.max(0, Integer.parseInt(p.getOrDefault("cursor", "-1")));
			JSONArray page = new JSONArray();
			for (int i = from; i < Math.min(from + 2, list.size()); i++) {
				page.put(twitterUser(list.get(i)));
			}
			reply(exchange, 200, "application/json", new JSONObject().put("users", page)
					.put("next_cursor", from + 2 < list.size() ? from + 2 : 0).put("previous_cursor", 0).toString());
		}
	}

	JSONObject twitterUser(JSONObject user) throws JSONException {
		// Only four of a Twitter user's fields are filled in.
		return new JSONObject().put("id", Long.parseLong(user.getString("twitterId"))).put("screen_name", user.getString("screenName"))
				.put("name", user.optString("name"))
				.put("profile_image_url", baseUrl + "/image/avatar/" + user.getString("screenName") + "_normal.png");
	}

	void image(HttpExchange exchange, String path) throws IOException {
		// Every image is a 48×48 square of one colour taken from the path's hash, not a real
		// picture, so the same path always gives the same colour.
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics graphics = image.getGraphics();
		graphics.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f));
		graphics.fillRect(0, 0, 48, 48);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		exchange.getResponseHeaders().add("Content-Type", "image/png");
		exchange.sendResponseHeaders(200, png.size());
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(png.toByteArray());
		}
	}

	// ---- helpers

	/** The people paired with id in the data file's pairs: those it points at, or those pointing at it. */
	List<JSONObject> related(String pairs, String id, String key, boolean forward) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray list = data.getJSONArray(pairs);
		for (int i = 0; i < list.length(); i++) {
			JSONArray pair = list.getJSONArray(i);
			if (pair.getString(forward ? 0 : 1).equals(id))
				found.add(find(key, pair.getString(forward ? 1 : 0)));
		}
		return found;
	}

	public JSONObject find(String key, String value) {
		for (JSONObject user : users) {
			if (value != null && value.equals(user.optString(key, null)))
				return user;
		}
		return null;
	}

	static List<String> apps(JSONObject user) {
		List<String> apps = new ArrayList<String>();
		JSONArray list = user == null ? null : user.optJSONArray("apps");
		for (int i = 0; list != null && i < list.length(); i++) {
			apps.add(list.optString(i));
		}
		return apps;
	}

	int appId(String pkg) {
		if (!appIds.containsKey(pkg))
			appIds.put(pkg, appIds.size() + 1);
		return appIds.get(pkg);
	}

	static void copy(Map<String, String> p, String param, JSONObject user, String key) throws JSONException {
		if (p.get(param) != null && !p.get(param).isEmpty())
			user.put(key, p.get(param));
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static Map<String, String> form(String encoded) {
		Map<String, String> params = new HashMap<String, String>();
		if (encoded == null || encoded.isEmpty())
			return params;
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return params;
	}

	static void reply(HttpExchange exchange, int code, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
