// Stand-in for the Jokerly ad server the SDK talks to (com.bravalor.jokerly.utils.Config): a small
// HTTP server on 127.0.0.1 that answers the SDK's endpoints (ad selector, click, countdown start,
// transaction, check video, tracking) with JSON built from the request and campaigns.json, sent as
// text/html as the SDK expects, and serves the images that data names as plain solid-colour PNGs
// (application/octet-stream). It keeps every request it receives. It serves no video.
package adserver;

import com.bravalor.jokerly.utils.Config;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class AdServer {
	private static final String CTX = "/Okidak";
	private static final String IMAGES = CTX + "/images/";
	private static final String DRAWABLES = CTX + "/html5/img/android/";
	private static final String VIDEOS = CTX + "/videos/";

	/** Tracking types the SDK sends, each with the campaign action it tracks. */
	private static final Map<String, String> TRACKED = new HashMap<String, String>();
	static {
		TRACKED.put("REDIRECT", "redirection");
		TRACKED.put("BIGLOGO", "redirection");
		TRACKED.put("DOWNLOAD", "download");
		TRACKED.put("PROMO", "promotion");
		TRACKED.put("GEOLOC", "geolocalisation");
		TRACKED.put("LIKE", "facebookLike");
		TRACKED.put("SHARE", "facebookShare");
	}

	private final HttpServer server;
	private final ExecutorService executor;
	private final JsonObject data;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	private final Map<String, Session> countDowns = new ConcurrentHashMap<String, Session>();
	private final AtomicInteger nextCountDown = new AtomicInteger(1);

	/** A watched video: which editor's campaign, as which card. */
	private static class Session {
		JsonObject editor;
		JsonObject campaign;
		int numVideo;
	}

	private AdServer() throws IOException {
		InputStream in = AdServer.class.getResourceAsStream("campaigns.json");
		try {
			data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} finally {
			in.close();
		}
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "adserver");
			t.setDaemon(true);
			return t;
		});
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
	}

	public static AdServer start() {
		try {
			return new AdServer();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Points the SDK's server settings at this server. */
	public void pointConfig() {
		Config.jokerlyhttp = "http://";
		Config.jokerlyserver = "127.0.0.1";
		Config.jokerlyport = String.valueOf(port());
		Config.drawableurl = base() + DRAWABLES;
		Config.close_image_url = base() + IMAGES + "adSelector/cross2.png";
	}

	/** Path and query of every request received so far, in order. */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private int port() {
		return server.getAddress().getPort();
	}

	private String base() {
		return "http://127.0.0.1:" + port();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath();
		String query = exchange.getRequestURI().getRawQuery();
		requests.add(query == null ? path : path + "?" + query);
		Map<String, String> params = params(query);
		JsonObject answer = null;
		try {
			if (path.equals(CTX + "/adSelectorJSON.htm")) {
				answer = adSelector(params);
			} else if (path.equals(CTX + "/adSelectorSaveIncrement.htm")) {
				answer = click(params);
			} else if (path.equals(CTX + "/adSelectorCountDown.htm")) {
				answer = startCountDown(params);
			} else if (path.equals(CTX + "/adSelectorSaveTransaction.htm")) {
				answer = transaction(params);
			} else if (path.equals(CTX + "/mobileCheckVideo.htm")) {
				answer = checkVideo(params);
			} else if (path.equals(CTX + "/wsTracking.htm")) {
				answer = tracking(params);
			} else if (path.startsWith(IMAGES) || path.startsWith(DRAWABLES)) {
				JsonObject image = data.getAsJsonObject("images").getAsJsonObject(path.substring(path.lastIndexOf('/') + 1));
				if (image != null) {
					send(exchange, 200, "application/octet-stream", png(image));
					return;
				}
			}
		} catch (RuntimeException e) {
			send(exchange, 500, "text/html;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (answer == null) {
			send(exchange, 404, "text/html;charset=UTF-8", ("no " + path).getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 200, "text/html;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private JsonObject adSelector(Map<String, String> p) {
		JsonObject editor = editor("id", p.get("id"));
		JsonObject a = new JsonObject();
		if (editor == null) {
			a.addProperty("errorCode", "UNKNOWN_WEBEDITOR");
			return a;
		}
		JsonArray campaigns = editor.getAsJsonArray("campaigns");
		if (campaigns.size() == 0) {
			a.addProperty("errorCode", "NO_CAMPAIGN");
			return a;
		}
		a.addProperty("adSelectorId", str(editor, "adSelectorId"));
		a.addProperty("challenge", p.get("challenge"));
		a.addProperty("ctxOkidak", CTX);
		a.add("delay", editor.get("delay"));
		a.addProperty("errorCode", "OK");
		a.addProperty("itemName", p.get("itemName"));
		if (p.get("price") != null) {
			a.addProperty("itemPrice", Double.valueOf(p.get("price")));
		}
		a.addProperty("itemReference", p.get("itemRef"));
		a.addProperty("jokerlyLogoUrl", base() + DRAWABLES + "android_jokerly.png");
		a.addProperty("text1", p.get("text1"));
		a.addProperty("text2", p.get("text2"));
		a.addProperty("text3", p.get("text3"));
		a.addProperty("txtJokerlyEditorAds", str(editor, "name"));
		a.addProperty("withLogin", false);
		String[] slots = {"firstCampaign", "secondCampaign", "thirdCampaign"};
		for (int i = 0; i < campaigns.size() && i < slots.length; i++) {
			a.add(slots[i], campaignBean(campaigns.get(i).getAsJsonObject()));
		}
		JsonObject param = new JsonObject();
		param.addProperty("description", str(editor, "name"));
		param.addProperty("headColor", str(editor, "headColor"));
		param.addProperty("logoUrl", base() + IMAGES + "editor/" + str(editor, "logo"));
		param.addProperty("screenColor", str(editor, "screenColor"));
		param.addProperty("cryptedWebEditorId", UUID.nameUUIDFromBytes(str(editor, "id").getBytes(StandardCharsets.UTF_8)).toString());
		a.add("webEditorParam", param);
		return a;
	}

	private JsonObject campaignBean(JsonObject c) {
		String images = base() + IMAGES + "campaign/";
		JsonObject b = new JsonObject();
		b.addProperty("adproLogoUrl", images + str(c, "logo"));
		b.addProperty("adproImageUrl", images + str(c, "image"));
		b.addProperty("adproName", str(c, "name"));
		b.addProperty("adproUrl", str(c, "site"));
		b.add("campaignId", c.get("id"));
		b.addProperty("videoStreamUrl", base() + VIDEOS + str(c, "video"));
		b.addProperty("videoThumbnailUrl", images + str(c, "thumbnail"));
		b.addProperty("clickPixelUrl", images + "pixel/" + str(c, "id") + "/" + str(c, "pixel"));
		return b;
	}

	/** A card chosen: opens a session for that campaign of the selector's editor. */
	private JsonObject click(Map<String, String> p) {
		JsonObject editor = editor("adSelectorId", p.get("adSelectorId"));
		JsonObject campaign = editor == null ? null : campaign(editor, p.get("campaignId"));
		Integer numVideo = integer(p.get("numVideo"));
		JsonObject a = new JsonObject();
		if (campaign == null || numVideo == null) {
			return ko(a, "UNKNOWN_CAMPAIGN", "campaign " + p.get("campaignId") + " is not on ad selector " + p.get("adSelectorId"));
		}
		Session s = new Session();
		s.editor = editor;
		s.campaign = campaign;
		s.numVideo = numVideo;
		String jsessionId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		sessions.put(jsessionId, s);
		a.addProperty("status", "ok");
		a.addProperty("jsessionId", jsessionId);
		a.addProperty("message", "");
		a.addProperty("numVideo", numVideo);
		a.addProperty("adSelectorId", p.get("adSelectorId"));
		a.addProperty("errorCode", "OK");
		return a;
	}

	/** The video of a session watched: its countdown starts. */
	private JsonObject startCountDown(Map<String, String> p) {
		Session s = p.get("jsessionId") == null ? null : sessions.get(p.get("jsessionId"));
		JsonObject a = new JsonObject();
		if (s == null || !str(s.editor, "adSelectorId").equals(p.get("adSelectorId"))) {
			return ko(a, "UNKNOWN_SESSION", "no session " + p.get("jsessionId") + " on ad selector " + p.get("adSelectorId"));
		}
		int countDownId = nextCountDown.getAndIncrement();
		countDowns.put(String.valueOf(countDownId), s);
		a.addProperty("status", "ok");
		a.addProperty("countDownId", countDownId);
		a.addProperty("numVideo", s.numVideo);
		return a;
	}

	/** The screen touched during the countdown: the transaction is saved and the campaign's actions given. */
	private JsonObject transaction(Map<String, String> p) {
		Session s = p.get("countDownId") == null ? null : countDowns.get(p.get("countDownId"));
		JsonObject a = new JsonObject();
		if (s == null || !str(s.editor, "id").equals(p.get("id"))
				|| !str(s.editor, "adSelectorId").equals(p.get("adSelectorId"))
				|| !str(s.campaign, "id").equals(p.get("campaignId"))) {
			return ko(a, "UNKNOWN_COUNTDOWN", "no countdown " + p.get("countDownId") + " for campaign " + p.get("campaignId"));
		}
		a.addProperty("status", "ok");
		a.addProperty("ref", p.get("itemRef"));
		a.addProperty("editor_id", p.get("id"));
		a.addProperty("challenge", p.get("challenge"));
		a.addProperty("secret", UUID.nameUUIDFromBytes((p.get("id") + p.get("itemRef") + p.get("challenge")
				+ p.get("countDownId")).getBytes(StandardCharsets.UTF_8)).toString());
		a.addProperty("numVideo", String.valueOf(s.numVideo));
		a.addProperty("message", "");
		a.addProperty("urlAdproLogo", base() + IMAGES + "campaign/" + str(s.campaign, "logo"));
		JsonObject actions = s.campaign.getAsJsonObject("actions");
		String[][] flags = {{"download", "urlDownload"}, {"promotion", "urlPromotion"},
				{"redirection", "urlRedirection"}, {"geolocalisation", "urlGeolocalisation"},
				{"facebookLike", "urlFacebook"}, {"facebookShare", "urlFacebook"}};
		for (String[] f : flags) {
			a.addProperty(f[0], actions.has(f[0]));
			if (actions.has(f[0])) {
				a.addProperty(f[1], str(actions, f[0]));
			}
		}
		return a;
	}

	private JsonObject checkVideo(Map<String, String> p) {
		JsonObject editor = editor("id", p.get("id"));
		JsonObject a = new JsonObject();
		int n = editor == null ? -1 : editor.getAsJsonArray("campaigns").size();
		// 1: videos to watch, 0: none; -1 is the server's error (unknown editor).
		a.addProperty("status", n < 0 ? -1 : n > 0 ? 1 : 0);
		a.addProperty("nbVideo", n);
		return a;
	}

	private JsonObject tracking(Map<String, String> p) {
		JsonObject editor = editor("id", p.get("webEditor"));
		JsonObject campaign = editor == null ? null : campaign(editor, p.get("campaign"));
		String action = TRACKED.get(p.get("type"));
		JsonObject a = new JsonObject();
		if (campaign == null || action == null || !campaign.getAsJsonObject("actions").has(action)) {
			return ko(a, "UNKNOWN_ACTION", "no action " + p.get("type") + " on campaign " + p.get("campaign"));
		}
		a.addProperty("status", "ok");
		a.addProperty("type", p.get("type"));
		a.addProperty("campaign", campaign.get("id").getAsInt());
		return a;
	}

	private static JsonObject ko(JsonObject a, String code, String message) {
		a.addProperty("status", "ko");
		a.addProperty("errorCode", code);
		a.addProperty("message", message);
		return a;
	}

	/** The editor whose field has that value. */
	private JsonObject editor(String field, String value) {
		return find(data.getAsJsonArray("editors"), field, value);
	}

	private static JsonObject campaign(JsonObject editor, String id) {
		return find(editor.getAsJsonArray("campaigns"), "id", id);
	}

	private static JsonObject find(JsonArray items, String field, String value) {
		for (JsonElement e : items) {
			if (str(e.getAsJsonObject(), field).equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static String str(JsonObject o, String name) {
		return o.get(name).getAsString();
	}

	private static Integer integer(String s) {
		try {
			return Integer.valueOf(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Query parameters, decoded once; a name without "=" has the empty value. */
	private static Map<String, String> params(String query) {
		Map<String, String> params = new HashMap<String, String>();
		if (query == null) {
			return params;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			try {
				params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				params.put(pair, "");
			}
		}
		return params;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** A PNG of the image's size, filled with its colour (8-bit RGB, no filter). */
	private static byte[] png(JsonObject image) throws IOException {
		int rgb = Integer.parseInt(str(image, "colour").substring(1), 16);
		int width = image.get("width").getAsInt();
		int height = image.get("height").getAsInt();
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		DeflaterOutputStream deflater = new DeflaterOutputStream(pixels);
		for (int y = 0; y < height; y++) {
			deflater.write(0);
			for (int x = 0; x < width; x++) {
				deflater.write(rgb >> 16);
				deflater.write(rgb >> 8);
				deflater.write(rgb);
			}
		}
		deflater.close();
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(header);
		h.writeInt(width);
		h.writeInt(height);
		h.write(new byte[] {8, 2, 0, 0, 0});
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", header.toByteArray());
		chunk(out, "IDAT", pixels.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(body);
		d.writeInt(body.length);
		d.write(name);
		d.write(body);
		d.writeInt((int) crc.getValue());
	}
}
