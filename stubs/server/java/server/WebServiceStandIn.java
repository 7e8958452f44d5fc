// Stands in for the app's web service (/ws/2.0): a small working replacement that runs on loopback.
// Built on the JDK's HTTP server only. State lives in memory, seeded from the data files in /server/.
package server;

import com.dalnetix.assistance.plugandmove.model.Consts;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class WebServiceStandIn {

	private static final String BASE = "/ws/2.0";
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final double ADDRESS_RADIUS_KM = 30;
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	record Station(String id, double lat, double lng, int nr, String street, int zip, String city, String country, int connectors) {}
	record Criterion(int id, String lang, String key, String name) {}
	record Promo(String stationId, String lang, String title1, String title2, String text, String linkLabel, String colour) {}
	record Vote(String stationId, String uid, Criterion criterion, int vote) {}
	record FavoriteTrip(String id, String uid, String from, String to, String date) {}
	record Trip(String id, String uid, String from, String to, int ideal, int fluid, int rough, int risky, int score, int tag) {}
	record Part(byte[] data, String fileName, String type) {}

	static final class Account {
		String uid, nickname, email, password, firstname, lastname;
		boolean newsletter, inactive;
		byte[] image;
		String imageType;
		final LinkedHashSet<String> favoriteStations = new LinkedHashSet<String>();
	}

	/** An error answer: the HTTP code is the part before the dot of the dotted code. */
	static final class Failure extends RuntimeException {
		final String code;

		Failure(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	private final Map<String, Station> stations = new LinkedHashMap<String, Station>();
	private final Map<Integer, Criterion> criteria = new LinkedHashMap<Integer, Criterion>();
	private final Map<String, String[]> splashImages = new LinkedHashMap<String, String[]>();
	private final Map<String, List<String>> tips = new HashMap<String, List<String>>();
	private final List<Promo> promos = new ArrayList<Promo>();
	private final Map<String, String> legal = new HashMap<String, String>();
	private final List<Account> accounts = new ArrayList<Account>();
	private final List<Vote> votes = new ArrayList<Vote>();
	private final List<FavoriteTrip> favoriteTrips = new ArrayList<FavoriteTrip>();
	private final List<Trip> trips = new ArrayList<Trip>();
	private int nextId = 1000;

	private final HttpServer http;
	private final ExecutorService pool;

	private WebServiceStandIn(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		load();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "web-service-stand-in");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts the stand-in on 127.0.0.1; port 0 picks a free port. */
	public static WebServiceStandIn start(int port) {
		try {
			return new WebServiceStandIn(port);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot start the web-service stand-in", e);
		}
	}

	public String origin() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) {
		WebServiceStandIn server = start(Integer.parseInt(args[0]));
		System.out.println("Web-service stand-in on " + server.origin() + BASE);
	}

	// ----- seed data -----

	private static List<String[]> read(String file) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				WebServiceStandIn.class.getResourceAsStream("/server/" + file), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				if (!line.isBlank() && !line.startsWith("#")) {
					rows.add(line.split("\\|"));
				}
			}
		}
		return rows;
	}

	private void load() throws IOException {
		for (String[] r : read("stations.txt")) {
			stations.put(r[0], new Station(r[0], Double.parseDouble(r[1]), Double.parseDouble(r[2]), Integer.parseInt(r[3]), r[4],
					Integer.parseInt(r[5]), r[6], r[7], Integer.parseInt(r[8])));
		}
		for (String[] r : read("criteria.txt")) {
			criteria.put(Integer.valueOf(r[0]), new Criterion(Integer.parseInt(r[0]), r[1], r[2], r[3]));
		}
		for (String[] r : read("splash.txt")) {
			if (r[0].equals("image")) {
				splashImages.put(r[1], new String[] { r[2], r[3] });
			} else {
				tips.computeIfAbsent(r[1], k -> new ArrayList<String>()).add(r[2]);
			}
		}
		for (String[] r : read("promotions.txt")) {
			promos.add(new Promo(r[0], r[1], r[2], r[3], r[4], r[5], r[6]));
		}
		for (String[] r : read("legal.txt")) {
			legal.put(r[0], r[1]);
		}
		for (String[] r : read("users.txt")) {
			Account a = new Account();
			a.uid = newId();
			a.nickname = r[0];
			a.email = r[1];
			a.password = r[2];
			a.firstname = r[3];
			a.lastname = r[4];
			a.inactive = r.length > 5 && r[5].equals("inactive");
			accounts.add(a);
		}
		for (String[] r : read("trips.txt")) {
			trips.add(new Trip(newId(), findLogin(r[0], false).uid, r[1], r[2], Integer.parseInt(r[3]), Integer.parseInt(r[4]),
					Integer.parseInt(r[5]), Integer.parseInt(r[6]), Integer.parseInt(r[7]), Integer.parseInt(r[8])));
		}
	}

	private String newId() {
		return String.valueOf(nextId++);
	}

	// ----- HTTP -----

	/** One request: method, decoded path segments after /ws/2.0, credentials and multipart fields. */
	final class Request {
		final String method;
		final List<String> seg = new ArrayList<String>();
		String user, password;
		Map<String, Part> parts = new HashMap<String, Part>();

		Request(HttpExchange ex, String path) throws IOException {
			method = ex.getRequestMethod();
			for (String s : path.split("/")) {
				if (!s.isEmpty()) {
					seg.add(URLDecoder.decode(s, StandardCharsets.UTF_8));
				}
			}
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			if (auth != null && auth.regionMatches(true, 0, "Basic ", 0, 6)) {
				String plain = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
				int colon = plain.indexOf(':');
				if (colon >= 0) {
					user = plain.substring(0, colon);
					password = plain.substring(colon + 1);
				}
			}
			parts = multipart(ex.getRequestBody().readAllBytes());
		}

		/** True when method and path match the pattern, "*" matching any one segment. */
		boolean is(String pattern) {
			String[] p = pattern.split("[ /]");
			if (!p[0].equals(method) || p.length - 1 != seg.size()) {
				return false;
			}
			for (int i = 1; i < p.length; i++) {
				if (!p[i].equals("*") && !p[i].equals(seg.get(i - 1))) {
					return false;
				}
			}
			return true;
		}

		String seg(int i) {
			return seg.get(i);
		}

		/** A text field, trimmed; null when absent or empty. */
		String field(String name) {
			Part part = parts.get(name);
			if (part == null) {
				return null;
			}
			Matcher m = Pattern.compile("(?i)charset=([\\w-]+)").matcher(part.type == null ? "" : part.type);
			String value = new String(part.data, m.find() ? Charset.forName(m.group(1)) : StandardCharsets.UTF_8).trim();
			return value.isEmpty() ? null : value;
		}

		String required(String name) {
			String value = field(name);
			if (value == null) {
				throw new Failure("400", "Missing field " + name);
			}
			return value;
		}

		int number(String name) {
			try {
				return Integer.parseInt(required(name));
			} catch (NumberFormatException e) {
				throw new Failure("400", "Field " + name + " is not a number");
			}
		}
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			if (path.startsWith("/images/") || path.startsWith("/pages/")) {
				serveFile(ex, new Request(ex, path));
			} else if (path.startsWith(BASE + "/")) {
				Request r = new Request(ex, path.substring(BASE.length()));
				JsonObject body = route(r);
				send(ex, body.get("StatusCode").getAsInt(), "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
			} else {
				throw new Failure("404", "Not found");
			}
		} catch (Failure f) {
			JsonObject body = new JsonObject();
			body.add("StatusCode", new JsonPrimitive(new BigDecimal(f.code)));
			body.addProperty("StatusMessage", f.getMessage());
			if (f.code.equals("401")) {
				ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"ws\"");
			}
			send(ex, Integer.parseInt(f.code.split("\\.")[0]), "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		ex.getResponseBody().write(bytes);
	}

	private JsonObject route(Request r) {
		if (!r.seg.isEmpty() && r.seg(0).equals("user")) {
			Account me = authenticate(r, r.is("GET user/account"));
			if (r.is("GET user/account")) return getAccount(me);
			if (r.is("POST user/account")) return updateAccount(r, me);
			if (r.is("POST user/account/image")) return updateImage(r, me);
			if (r.is("GET user/chargingStations")) return favoriteStations(me);
			if (r.is("POST user/chargingStations")) return addFavoriteStation(r, me);
			if (r.is("DELETE user/chargingStation/*")) return deleteFavoriteStation(r.seg(2), me);
			if (r.is("POST user/chargingStations/ratings")) return rate(r, me);
			if (r.is("GET user/favoriteTrips")) return favoriteTrips(me);
			if (r.is("POST user/favoriteTrips")) return addFavoriteTrip(r, me);
			if (r.is("DELETE user/favoriteTrip/*")) return deleteFavoriteTrip(r.seg(2), me);
			if (r.is("GET user/trips")) return trips(me);
			if (r.is("POST user/trips")) return submitTrip(r, me);
			if (r.is("DELETE user/trip/*")) return deleteTrip(r.seg(2), me);
			throw new Failure("404", "Not found");
		}
		if (!Consts.USERNAME.equals(r.user) || !Consts.PASSWORD.equals(r.password)) {
			throw new Failure("401", "Unauthorized application");
		}
		if (r.is("POST accounts")) return createAccount(r);
		if (r.is("POST forgottenPassword")) return forgottenPassword(r);
		if (r.is("GET content/splashscreen/*/*/*")) return splash(r.seg(2), r.seg(3), r.seg(4));
		if (r.is("GET content/ad/*/*")) return ad(r.seg(2), r.seg(3));
		if (r.is("GET content/legal/*")) return legalText(r.seg(2));
		if (r.is("GET chargingStations/bbox/*/*/*/*")) return bbox(r.seg(2), r.seg(3), r.seg(4), r.seg(5));
		if (r.is("GET chargingStations/address/*")) return byAddress(r.seg(2));
		if (r.is("GET chargingStations/votingCriterias/*")) return votingCriteria(r.seg(2));
		if (r.is("GET chargingStation/*")) return stationDetails(r.seg(1));
		if (r.is("GET all-rankings")) return rankings();
		if (r.is("GET geo-points/*")) return geoPoint(r.seg(1));
		throw new Failure("404", "Not found");
	}

	private static JsonObject ok(int code, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("StatusCode", code);
		o.addProperty("StatusMessage", message);
		return o;
	}

	// ----- accounts -----

	/** The account whose nickname (or, when allowed, e-mail) and password match, or null. */
	private Account findLogin(String login, boolean byEmail) {
		for (Account a : accounts) {
			if (a.nickname.equalsIgnoreCase(login) || (byEmail && a.email.equalsIgnoreCase(login))) {
				return a;
			}
		}
		return null;
	}

	private Account authenticate(Request r, boolean byEmail) {
		Account a = r.user == null ? null : findLogin(r.user, byEmail);
		if (a == null || !a.password.equals(r.password)) {
			throw new Failure("401", "Bad login or password");
		}
		if (a.inactive) {
			throw new Failure("400", "Account not activated");
		}
		return a;
	}

	private JsonObject createAccount(Request r) {
		Account a = new Account();
		a.firstname = r.required("firstname");
		a.lastname = r.required("lastname");
		a.nickname = r.required("nickname");
		a.email = r.required("e-mail");
		a.password = r.required("password");
		a.newsletter = "1".equals(r.field("newsletter"));
		for (Account other : accounts) {
			if (other.email.equalsIgnoreCase(a.email)) throw new Failure("400.4", "E-mail already registered");
		}
		if (findLogin(a.nickname, false) != null) {
			throw new Failure("400.3", "Nickname already used");
		}
		checkPassword(a.password);
		setImage(a, r.parts.get("image"));
		a.uid = newId();
		accounts.add(a);
		JsonObject o = ok(201, "Account created");
		o.addProperty("accountId", a.uid);
		return o;
	}

	private static void checkPassword(String password) {
		if (password.length() < 6) {
			throw new Failure("400.5", "Password too weak: at least 6 characters");
		}
	}

	private static void setImage(Account a, Part image) {
		if (image == null || image.data.length == 0) {
			return;
		}
		try {
			if (ImageIO.read(new ByteArrayInputStream(image.data)) == null) {
				throw new Failure("400.9", "Image cannot be handled");
			}
		} catch (IOException e) {
			throw new Failure("400.9", "Image cannot be handled");
		}
		a.image = image.data;
		a.imageType = image.type == null ? "application/octet-stream" : image.type;
	}

	private JsonObject forgottenPassword(Request r) {
		Account a = findLogin(r.required("login"), true);
		if (a == null) {
			throw new Failure("400", "User not found");
		}
		return ok(200, "Password sent to " + a.email);
	}

	private JsonObject getAccount(Account a) {
		JsonObject account = new JsonObject();
		account.addProperty("uid", a.uid);
		account.addProperty("firstname", a.firstname);
		account.addProperty("lastname", a.lastname);
		account.addProperty("nickname", a.nickname);
		account.addProperty("email", a.email);
		account.addProperty("newsletter", a.newsletter ? "1" : "0");
		account.addProperty("image", a.image == null ? "" : origin() + "/images/account/" + a.uid);
		JsonObject o = ok(200, "OK");
		o.add("account", account);
		return o;
	}

	private JsonObject updateAccount(Request r, Account a) {
		String email = r.field("e-mail");
		String password = r.field("password");
		for (Account other : accounts) {
			if (other != a && other.email.equalsIgnoreCase(email)) throw new Failure("400.4", "E-mail already registered");
		}
		if (password != null) checkPassword(password);
		if (r.field("firstname") != null) a.firstname = r.field("firstname");
		if (r.field("lastname") != null) a.lastname = r.field("lastname");
		if (email != null) a.email = email;
		if (password != null) a.password = password;
		return ok(200, "Account updated");
	}

	private JsonObject updateImage(Request r, Account a) {
		if (r.parts.get("image") == null || r.parts.get("image").data.length == 0) {
			throw new Failure("400", "Missing field image");
		}
		setImage(a, r.parts.get("image"));
		return ok(200, "Image updated");
	}

	// ----- content -----

	private JsonObject splash(String lang, String width, String height) {
		int w = size(width), h = size(height);
		if (!tips.containsKey(lang)) {
			throw new Failure("400", "Unknown language " + lang);
		}
		JsonObject o = ok(200, "OK");
		List<String> names = new ArrayList<String>(splashImages.keySet());
		o.addProperty("splashscreen", origin() + "/images/splash/" + names.get(0) + "/" + w + "/" + h + ".png");
		o.addProperty("splashscreen2", names.size() > 1 ? origin() + "/images/splash/" + names.get(1) + "/" + w + "/" + h + ".png" : "");
		JsonArray list = new JsonArray();
		tips.get(lang).forEach(list::add);
		o.add("tips", list);
		return o;
	}

	private static int size(String text) {
		try {
			int n = Integer.parseInt(text);
			if (n > 0 && n <= 4096) {
				return n;
			}
		} catch (NumberFormatException e) {
			// answered below
		}
		throw new Failure("400", "Bad image size " + text);
	}

	private Station station(String id) {
		Station s = stations.get(id);
		if (s == null) {
			throw new Failure("400.2", "Station not found");
		}
		return s;
	}

	private JsonObject ad(String lang, String stationId) {
		station(stationId);
		for (Promo p : promos) {
			if (p.stationId.equals(stationId) && p.lang.equals(lang)) {
				JsonObject o = ok(200, "OK");
				o.addProperty("title1", p.title1);
				o.addProperty("title2", p.title2);
				o.addProperty("image", origin() + "/images/promo/" + stationId + "/" + lang + ".png");
				o.addProperty("text", p.text);
				o.addProperty("linkLabel", p.linkLabel);
				o.addProperty("linkUrl", origin() + "/pages/promo/" + stationId + "/" + lang);
				return o;
			}
		}
		throw new Failure("400", "No promotion for this station");
	}

	private JsonObject legalText(String lang) {
		if (!legal.containsKey(lang)) {
			throw new Failure("400", "Unknown language " + lang);
		}
		JsonObject o = ok(200, "OK");
		o.addProperty("text", legal.get(lang));
		return o;
	}

	/** Images and promotion pages the answers point at: drawn or written from state on request. */
	private void serveFile(HttpExchange ex, Request r) throws IOException {
		if (r.is("GET images/splash/*/*/*") && splashImages.containsKey(r.seg(2))) {
			String[] colours = splashImages.get(r.seg(2));
			send(ex, 200, "image/png", png(size(r.seg(3)), size(r.seg(4).replace(".png", "")), colours[0], colours[1]));
			return;
		}
		if (r.is("GET images/account/*")) {
			for (Account a : accounts) {
				if (a.uid.equals(r.seg(2)) && a.image != null) {
					send(ex, 200, a.imageType, a.image);
					return;
				}
			}
		}
		for (Promo p : promos) {
			if (r.is("GET images/promo/" + p.stationId + "/" + p.lang + ".png")) {
				send(ex, 200, "image/png", png(400, 200, p.colour, "FFFFFF"));
				return;
			}
			if (r.is("GET pages/promo/" + p.stationId + "/" + p.lang)) {
				String html = "<html><body><h1>" + p.title1 + "</h1><h2>" + p.title2 + "</h2><p>" + p.text + "</p></body></html>";
				send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
				return;
			}
		}
		throw new Failure("404", "Not found");
	}

	/** A plain PNG: a solid background with a centred disc. */
	private static byte[] png(int w, int h, String background, String shape) throws IOException {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(Integer.parseInt(background, 16)));
		g.fillRect(0, 0, w, h);
		g.setColor(new Color(Integer.parseInt(shape, 16)));
		int d = Math.min(w, h) / 3;
		g.fillOval((w - d) / 2, (h - d) / 2, d, d);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	// ----- stations -----

	private static JsonObject json(Station s) {
		JsonObject o = new JsonObject();
		o.addProperty("stationId", s.id);
		o.addProperty("latitude", s.lat);
		o.addProperty("longitude", s.lng);
		o.addProperty("addressCity", s.city);
		o.addProperty("addressCountry", s.country);
		o.addProperty("addressStreet", s.street);
		o.addProperty("addressStreetnr", s.nr);
		o.addProperty("addressZipcode", s.zip);
		o.addProperty("connectorsCount", s.connectors);
		return o;
	}

	private static JsonObject stationList(String key, List<Station> list) {
		JsonObject o = ok(200, "OK");
		JsonArray array = new JsonArray();
		list.forEach(s -> array.add(json(s)));
		o.add(key, array);
		return o;
	}

	private static double coordinate(String text) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			throw new Failure("400", "Bad coordinate " + text);
		}
	}

	private JsonObject bbox(String lat1, String lng1, String lat2, String lng2) {
		double latA = coordinate(lat1), lngA = coordinate(lng1), latB = coordinate(lat2), lngB = coordinate(lng2);
		List<Station> found = new ArrayList<Station>();
		for (Station s : stations.values()) {
			if (s.lat >= Math.min(latA, latB) && s.lat <= Math.max(latA, latB) && s.lng >= Math.min(lngA, lngB) && s.lng <= Math.max(lngA, lngB)) {
				found.add(s);
			}
		}
		return stationList("chargingStations", found);
	}

	private JsonObject byAddress(String address) {
		double[] point = geocode(address);
		List<Station> found = new ArrayList<Station>();
		for (Station s : stations.values()) {
			if (distanceKm(point[0], point[1], s.lat, s.lng) <= ADDRESS_RADIUS_KM) {
				found.add(s);
			}
		}
		found.sort(Comparator.comparingDouble(s -> distanceKm(point[0], point[1], s.lat, s.lng)));
		return stationList("chargingStations", found);
	}

	private JsonObject geoPoint(String address) {
		double[] point = geocode(address);
		JsonObject o = ok(200, "OK");
		o.addProperty("latitude", point[0]);
		o.addProperty("longitude", point[1]);
		return o;
	}

	private static String normalize(String text) {
		String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
		return " " + plain.toLowerCase().replaceAll("[^a-z0-9]+", " ").trim() + " ";
	}

	/**
	 * Finds an address among the stations held: a street (best with its city or zip code) gives that
	 * station's point, a city or zip code alone the mean point of its stations.
	 */
	private double[] geocode(String address) {
		String text = normalize(address);
		Station streetOnly = null;
		double lat = 0, lng = 0;
		int inCity = 0;
		for (Station s : stations.values()) {
			boolean street = text.contains(normalize(s.street));
			boolean city = text.contains(normalize(s.city)) || text.contains(" " + s.zip + " ");
			if (street && city) {
				return new double[] { s.lat, s.lng };
			}
			if (street && streetOnly == null) {
				streetOnly = s;
			}
			if (city) {
				lat += s.lat;
				lng += s.lng;
				inCity++;
			}
		}
		if (streetOnly != null) {
			return new double[] { streetOnly.lat, streetOnly.lng };
		}
		if (inCity == 0) {
			throw new Failure("400", "Address not found");
		}
		return new double[] { lat / inCity, lng / inCity };
	}

	private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}

	private JsonObject stationDetails(String id) {
		JsonObject o = ok(200, "OK");
		o.add("details", json(station(id)));
		JsonArray list = new JsonArray();
		for (Vote v : votes) {
			if (v.stationId.equals(id)) {
				JsonObject vote = new JsonObject();
				vote.addProperty("criteriaId", String.valueOf(v.criterion.id));
				vote.addProperty("name", v.criterion.name);
				vote.addProperty("vote", v.vote);
				list.add(vote);
			}
		}
		o.add("votes", list);
		return o;
	}

	private JsonObject votingCriteria(String lang) {
		JsonArray list = new JsonArray();
		for (Criterion c : criteria.values()) {
			if (c.lang.equals(lang)) {
				JsonObject o = new JsonObject();
				o.addProperty("name", c.name);
				o.addProperty("criteriaId", c.id);
				list.add(o);
			}
		}
		if (list.isEmpty()) {
			throw new Failure("400", "Unknown language " + lang);
		}
		JsonObject o = ok(200, "OK");
		o.add("criterias", list);
		return o;
	}

	/** One vote per driver, station and criterion (either language's id): a new vote replaces it. */
	private JsonObject rate(Request r, Account me) {
		Station s = station(r.required("stationId"));
		Criterion c = criteria.get(r.number("criteriaId"));
		int vote = r.number("vote");
		if (c == null) {
			throw new Failure("400", "Unknown criterion");
		}
		if (vote < 1 || vote > Consts.VOTE_STAR_NUMBERS) {
			throw new Failure("400", "Vote must be between 1 and " + Consts.VOTE_STAR_NUMBERS);
		}
		votes.removeIf(v -> v.stationId.equals(s.id) && v.uid.equals(me.uid) && v.criterion.key.equals(c.key));
		votes.add(new Vote(s.id, me.uid, c, vote));
		return ok(200, "Vote saved");
	}

	// ----- favourites -----

	private JsonObject favoriteStations(Account me) {
		List<Station> list = new ArrayList<Station>();
		me.favoriteStations.forEach(id -> list.add(stations.get(id)));
		return stationList("stations", list);
	}

	private JsonObject addFavoriteStation(Request r, Account me) {
		me.favoriteStations.add(station(r.required("stationId")).id);
		return ok(200, "Station added to favorites");
	}

	private JsonObject deleteFavoriteStation(String id, Account me) {
		if (!me.favoriteStations.remove(id)) {
			throw new Failure("400.2", "Station not found");
		}
		return ok(200, "Station removed from favorites");
	}

	private JsonObject favoriteTrips(Account me) {
		JsonArray list = new JsonArray();
		for (FavoriteTrip t : favoriteTrips) {
			if (t.uid.equals(me.uid)) {
				JsonObject o = new JsonObject();
				o.addProperty("tripId", t.id);
				o.addProperty("from", t.from);
				o.addProperty("to", t.to);
				o.addProperty("date", t.date);
				list.add(o);
			}
		}
		JsonObject o = ok(200, "OK");
		o.add("trips", list);
		return o;
	}

	private JsonObject addFavoriteTrip(Request r, Account me) {
		FavoriteTrip t = new FavoriteTrip(newId(), me.uid, r.required("from"), r.required("to"), new SimpleDateFormat(DATE_FORMAT).format(new Date()));
		favoriteTrips.add(t);
		JsonObject o = ok(201, "Trip added to favorites");
		o.addProperty("tripId", t.id);
		return o;
	}

	private JsonObject deleteFavoriteTrip(String id, Account me) {
		if (!favoriteTrips.removeIf(t -> t.id.equals(id) && t.uid.equals(me.uid))) {
			throw new Failure("400.8", "Trip not found");
		}
		return ok(200, "Trip removed from favorites");
	}

	// ----- trips and rankings -----

	private JsonObject trips(Account me) {
		JsonArray list = new JsonArray();
		for (Trip t : trips) {
			if (t.uid.equals(me.uid)) {
				JsonObject o = new JsonObject();
				o.addProperty("tripId", t.id);
				o.addProperty("date", t.from);
				o.addProperty("from", t.from);
				o.addProperty("to", t.to);
				o.addProperty("idealPercent", t.ideal);
				o.addProperty("fluidPercent", t.fluid);
				o.addProperty("roughPercent", t.rough);
				o.addProperty("riskyPercent", t.risky);
				o.addProperty("score", t.score);
				o.addProperty("idTag", t.tag);
				list.add(o);
			}
		}
		JsonObject o = ok(200, "OK");
		o.add("trips", list);
		return o;
	}

	private static String date(Request r, String name) {
		String value = r.required(name);
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		format.setLenient(false);
		try {
			format.parse(value);
			return value;
		} catch (ParseException e) {
			throw new Failure("400", "Field " + name + " is not a date " + DATE_FORMAT);
		}
	}

	private JsonObject submitTrip(Request r, Account me) {
		Trip t = new Trip(newId(), me.uid, date(r, "from"), date(r, "to"), r.number("idealPercent"), r.number("fluidPercent"),
				r.number("roughPercent"), r.number("riskyPercent"), r.number("score"), r.number("idTag"));
		trips.add(t);
		JsonObject o = ok(201, "Trip saved");
		o.addProperty("tripId", t.id);
		return o;
	}

	private JsonObject deleteTrip(String id, Account me) {
		if (!trips.removeIf(t -> t.id.equals(id) && t.uid.equals(me.uid))) {
			throw new Failure("400.8", "Trip not found");
		}
		return ok(200, "Trip deleted");
	}

	/** Every driver with trips: points of the latest trip and the total, highest total first. */
	private JsonObject rankings() {
		Map<String, Trip> last = new LinkedHashMap<String, Trip>();
		Map<String, Integer> total = new HashMap<String, Integer>();
		for (Trip t : trips) {
			total.merge(t.uid, t.score, Integer::sum);
			if (!last.containsKey(t.uid) || t.to.compareTo(last.get(t.uid).to) >= 0) {
				last.put(t.uid, t);
			}
		}
		List<String> uids = new ArrayList<String>(total.keySet());
		uids.sort(Comparator.comparing((String uid) -> total.get(uid)).reversed());
		JsonObject o = ok(200, "OK");
		for (String uid : uids) {
			JsonObject user = new JsonObject();
			user.addProperty("uid", uid);
			user.addProperty("names", accounts.stream().filter(a -> a.uid.equals(uid)).findFirst().get().nickname);
			user.addProperty("points_last_trip", last.get(uid).score);
			user.addProperty("total", total.get(uid));
			o.add(uid, user);
		}
		return o;
	}

	// ----- multipart/form-data -----

	/** Splits a multipart/form-data body into its parts; the first line is the boundary. */
	static Map<String, Part> multipart(byte[] body) {
		Map<String, Part> parts = new HashMap<String, Part>();
		int eol = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
		if (eol < 3 || body[0] != '-' || body[1] != '-') {
			return parts;
		}
		byte[] delimiter = ("\r\n" + new String(body, 0, eol, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
		Pattern name = Pattern.compile("(?i);\\s*name=\"([^\"]*)\"");
		Pattern fileName = Pattern.compile("(?i)filename=\"([^\"]*)\"");
		Pattern type = Pattern.compile("(?im)^content-type:\\s*(.*)$");
		int pos = eol + 2;
		while (pos < body.length) {
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
			int end = headEnd < 0 ? -1 : indexOf(body, delimiter, headEnd + 4);
			if (end < 0) {
				break;
			}
			String head = new String(body, pos, headEnd - pos, StandardCharsets.UTF_8);
			Matcher n = name.matcher(head), f = fileName.matcher(head), t = type.matcher(head);
			if (n.find()) {
				parts.put(n.group(1), new Part(Arrays.copyOfRange(body, headEnd + 4, end), f.find() ? f.group(1) : null, t.find() ? t.group(1).trim() : null));
			}
			pos = end + delimiter.length + 2;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] wanted, int from) {
		outer: for (int i = from; i <= data.length - wanted.length; i++) {
			for (int j = 0; j < wanted.length; j++) {
				if (data[i + j] != wanted[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
