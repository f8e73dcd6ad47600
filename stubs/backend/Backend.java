// Stands in for the app's web service and its contest pages, which are outside services: serves the
// endpoints the app calls from the data files in stubs/backend/data, so the app runs against 127.0.0.1.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Requests are POSTs with a JSON body, except the GETs featured/ and destination_dynamic/. Every
 * request must carry X-SessionID = md5(secret + full URL + X-Timestamp), as the app signs it.
 * Favourites, likes, searches and found clues live in memory.
 */
public class Backend {
	static final String PATH = "/escapade/api/";
	/** Objects read as Maps, arrays as Lists, whole numbers as Longs. */
	static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
	private static final String SECRET = "YOUR_CLIENT_SECRET";
	private static final long DAY = 24L * 60 * 60 * 1000;

	private final HttpServer server;
	private final String base;
	private final File data = new File(System.getProperty("backend.data", "stubs/backend/data"));
	private final Map<String, Object> fares;
	private final Map<String, Map<String, String>> searches = new HashMap<String, Map<String, String>>();
	private final Map<String, String[]> likes = new LinkedHashMap<String, String[]>();
	private final Set<String> favourites = new HashSet<String>();
	private final Set<String> clues = new HashSet<String>();
	private int counter;

	private Backend(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
		fares = object(read("fares.json"));
		server.createContext(PATH, new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				reply(ex);
			}
		});
	}

	public static Backend start(int port) {
		try {
			Backend b = new Backend(port);
			UpdateService.register(b.server, b.base);
			b.server.start();
			return b;
		} catch (Exception e) {
			throw new IllegalStateException("backend did not start", e);
		}
	}

	public String url() {
		return base;
	}

	public void stop() {
		server.stop(0);
	}

	/** Whether the device's bookmark of the item is recorded here. */
	public synchronized boolean isFavourite(String device, String category, String item) {
		return favourites.contains(device + "|" + category + "|" + item);
	}

	/** The id of the device's recorded like of the item, or null. */
	public synchronized String likeId(String device, String category, String item) {
		return likeId(new String[] { device, category, item });
	}

	public static void main(String[] args) {
		Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Backend running at " + b.url());
	}

	private synchronized void reply(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(PATH.length());
		ByteArrayOutputStream in = new ByteArrayOutputStream();
		copy(ex.getRequestBody(), in);
		String body = in.toString("UTF-8");
		String type = "application/json; charset=UTF-8";
		int status = 200;
		String out;
		try {
			if (path.startsWith("contest/")) {
				type = "text/html; charset=UTF-8";
				out = contestPage(path.substring("contest/".length()));
			} else if (!signed(ex)) {
				status = 403;
				out = error("bad or missing X-SessionID");
			} else if (path.equals("featured/")) {
				out = featured();
			} else if (path.equals("destination_dynamic/")) {
				out = destinations();
			} else if (path.equals("search/")) {
				out = search(object(body));
			} else if (path.equals("fare/")) {
				out = fare(object(body));
			} else if (path.equals("favourite/")) {
				out = favourite(object(body));
			} else if (path.equals("thumbsup/")) {
				out = like(object(body));
			} else if (path.equals("thumbsup/unlike/")) {
				String q = ex.getRequestURI().getRawQuery();
				out = unlike(q != null && q.startsWith("id=") ? URLDecoder.decode(q.substring(3), "UTF-8") : "", object(body));
			} else if (path.equals("clue_history/")) {
				type = "text/plain; charset=UTF-8";
				out = clue(object(body));
			} else {
				status = 404;
				out = error("no such endpoint: " + path);
			}
		} catch (RuntimeException e) {
			status = 400;
			out = error(String.valueOf(e.getMessage()));
		}
		byte[] bytes = out.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}

	private boolean signed(HttpExchange ex) {
		String ts = ex.getRequestHeaders().getFirst("X-Timestamp");
		String url = "http://" + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI();
		return ts != null && md5(SECRET + url + ts).equals(ex.getRequestHeaders().getFirst("X-SessionID"));
	}

	/** The featured feed, with ${base} and ${date+N} (today plus N days) filled in. */
	private String featured() {
		Matcher m = Pattern.compile("\\$\\{date\\+(\\d+)\\}").matcher(read("featured.json").replace("${base}", base));
		StringBuffer b = new StringBuffer();
		while (m.find()) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, Integer.parseInt(m.group(1)));
			m.appendReplacement(b, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime()));
		}
		m.appendTail(b);
		return b.toString();
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> contest() {
		return (Map<String, Object>) ((Map<String, Object>) object(featured()).get("results")).get("contest");
	}

	/** The live destination data: counts include the likes recorded here; the fare comes from fares.json. */
	@SuppressWarnings("unchecked")
	private String destinations() {
		Map<String, Object> all = object(read("destinations.json"));
		for (Object o : (List<Object>) all.get("results")) {
			Map<String, Object> d = (Map<String, Object>) o;
			d.put("dest_thumbs_up", ((Number) d.get("dest_thumbs_up")).longValue() + likes((String) d.get("id")));
			double cheapest = Double.MAX_VALUE;
			for (Object f : route((String) d.get("city_code"))) {
				cheapest = Math.min(cheapest, ((Number) ((Map<String, Object>) f).get("price")).doubleValue());
			}
			d.put("cheapest_fare", String.format(Locale.US, "S$%.0f", cheapest));
			for (Object items : ((Map<String, Object>) d.get("listing")).values()) {
				for (Object i : (List<Object>) items) {
					Map<String, Object> item = (Map<String, Object>) i;
					item.put("thumbs_up", ((Number) item.get("thumbs_up")).longValue() + likes((String) item.get("id")));
				}
			}
		}
		return GSON.toJson(all);
	}

	@SuppressWarnings("unchecked")
	private List<Object> route(String cityCode) {
		List<Object> flights = (List<Object>) ((Map<String, Object>) fares.get("routes")).get(cityCode);
		if (flights == null) {
			throw new IllegalArgumentException("no flights from " + fares.get("origin") + " to " + cityCode);
		}
		return flights;
	}

	/** Starts a search: checks the route, dates, passengers and cabin, and returns its ids. */
	private String search(Map<String, Object> q) {
		Map<String, String> s = new HashMap<String, String>();
		for (String k : new String[] { "city_code", "from", "to", "adults", "children", "cabin" }) {
			s.put(k, text(q, k));
		}
		route(s.get("city_code"));
		long from = date(s.get("from"));
		if (!s.get("to").equals("") && date(s.get("to")) < from) {
			throw new IllegalArgumentException("return before departure");
		}
		if (Integer.parseInt(s.get("adults")) < 1 || Integer.parseInt(s.get("children")) < 0) {
			throw new IllegalArgumentException("bad passenger count");
		}
		factor(s);
		String searchId = "S" + (++counter);
		String tripId = fares.get("origin") + "-" + s.get("city_code") + "-" + s.get("from") + (s.get("to").equals("") ? "" : "-" + s.get("to"));
		s.put("trip_id", tripId);
		s.put("polls", "0");
		searches.put(searchId, s);
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("search_id", searchId);
		r.put("trip_id", tripId);
		return results(r);
	}

	/** The price multiplier for the search: cabin, adults plus children at the child rate, round trip. */
	@SuppressWarnings("unchecked")
	private double factor(Map<String, String> s) {
		Number cabin = (Number) ((Map<String, Object>) fares.get("cabins")).get(s.get("cabin"));
		if (cabin == null) {
			throw new IllegalArgumentException("unknown cabin " + s.get("cabin"));
		}
		double people = Integer.parseInt(s.get("adults")) + ((Number) fares.get("child")).doubleValue() * Integer.parseInt(s.get("children"));
		double trip = s.get("to").equals("") ? 1 : ((Number) fares.get("round_trip")).doubleValue();
		return cabin.doubleValue() * people * trip;
	}

	/** One poll of a search: each poll reveals two more flights, so the answer grows like a live search. */
	@SuppressWarnings("unchecked")
	private String fare(Map<String, Object> q) {
		Map<String, String> s = searches.get(text(q, "search_id"));
		if (s == null || !s.get("trip_id").equals(text(q, "trip_id"))) {
			throw new IllegalArgumentException("unknown search");
		}
		int polls = Integer.parseInt(s.get("polls")) + 1;
		s.put("polls", String.valueOf(polls));
		List<Object> flights = route(s.get("city_code"));
		List<Object> routes = new ArrayList<Object>();
		Map<String, Object> names = (Map<String, Object>) fares.get("airlines");
		for (int i = 0; i < flights.size() && i < 2 * polls; i++) {
			Map<String, Object> f = (Map<String, Object>) flights.get(i);
			List<Object> out = legs((List<Object>) f.get("out"), s.get("from"));
			String airline = (String) ((Map<String, Object>) out.get(0)).get("airline_code");
			String via = out.size() > 1 ? "via " + ((Map<String, Object>) out.get(1)).get("dept_code") : "direct";
			Map<String, Object> fare = new LinkedHashMap<String, Object>();
			fare.put("deeplink", fares.get("deeplink") + "?airline=" + airline + "&from=" + fares.get("origin") + "&to=" + s.get("city_code")
					+ "&depart=" + s.get("from") + (s.get("to").equals("") ? "" : "&return=" + s.get("to"))
					+ "&adults=" + s.get("adults") + "&children=" + s.get("children") + "&cabin=" + s.get("cabin"));
			fare.put("description", names.get(airline) + ", " + s.get("cabin") + ", " + via);
			fare.put("provider_code", airline);
			fare.put("outbound", out);
			fare.put("inbound", s.get("to").equals("") ? new ArrayList<Object>() : legs((List<Object>) f.get("in"), s.get("to")));
			List<Object> fareList = new ArrayList<Object>();
			fareList.add(fare);
			Map<String, Object> route = new LinkedHashMap<String, Object>();
			route.put("price", String.format(Locale.US, "%.2f", ((Number) f.get("price")).doubleValue() * factor(s)));
			route.put("airline_code", airline);
			route.put("fare", fareList);
			routes.add(route);
		}
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("routes_count", routes.size());
		r.put("routes", routes);
		return results(r);
	}

	/** Legs [flight_no, from, to, "HH:mm" local, minutes] on the given date; a leg leaving before the last one lands moves a day on. */
	@SuppressWarnings("unchecked")
	private List<Object> legs(List<Object> legs, String day) {
		Map<String, Object> places = (Map<String, Object>) fares.get("places");
		List<Object> out = new ArrayList<Object>();
		long arrival = 0;
		for (Object o : legs) {
			List<Object> leg = (List<Object>) o;
			List<Object> from = (List<Object>) places.get(leg.get(1));
			List<Object> to = (List<Object>) places.get(leg.get(2));
			SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
			local.setTimeZone(TimeZone.getTimeZone("GMT" + from.get(1)));
			long dept;
			try {
				dept = local.parse(day + " " + leg.get(3)).getTime();
			} catch (ParseException e) {
				throw new IllegalArgumentException("bad date " + day);
			}
			while (dept < arrival) {
				dept += DAY;
			}
			arrival = dept + ((Number) leg.get(4)).longValue() * 60000;
			String flightNo = (String) leg.get(0);
			Map<String, Object> l = new LinkedHashMap<String, Object>();
			l.put("dept_code", leg.get(1));
			l.put("arr_code", leg.get(2));
			l.put("dept_place", from.get(0));
			l.put("airline_code", flightNo.substring(0, 2));
			l.put("airline_logo", flightNo.substring(0, 2) + ".gif");
			l.put("flight_no", flightNo);
			l.put("dept_time", time(dept, (String) from.get(1)));
			l.put("arr_time", time(arrival, (String) to.get(1)));
			out.add(l);
		}
		return out;
	}

	private static String time(long t, String zone) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT" + zone));
		return f.format(t);
	}

	private static long date(String day) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			f.setLenient(false);
			return f.parse(day).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException("bad date " + day);
		}
	}

	/** Adds a bookmark; delete_all "0" removes one item, "1" the destination and all its items. */
	private String favourite(Map<String, Object> q) {
		String device = text(q, "device_id");
		String item = text(q, "item");
		String key = device + "|" + text(q, "category") + "|" + item;
		String deleteAll = q.containsKey("delete_all") ? text(q, "delete_all") : null;
		if (deleteAll == null) {
			favourites.add(key);
		} else {
			favourites.remove(key);
			if (deleteAll.equals("1")) {
				String city = item.substring(0, item.indexOf('_') + 1);
				for (Iterator<String> it = favourites.iterator(); it.hasNext();) {
					String[] f = it.next().split("\\|", 3);
					if (f[0].equals(device) && f[2].startsWith(city)) {
						it.remove();
					}
				}
			}
		}
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("item", item);
		r.put("saved", favourites.contains(key));
		return results(r);
	}

	/** Records a like and answers its id; the same device liking the same item again gets the same id. */
	private String like(Map<String, Object> q) {
		String[] like = { text(q, "device_id"), text(q, "category"), text(q, "item") };
		String id = likeId(like);
		if (id == null) {
			id = String.valueOf(++counter);
			likes.put(id, like);
		}
		return likeReply(id, like[2]);
	}

	/** Removes a like by its id, or by device, category and item when the id is empty or unknown. */
	private String unlike(String id, Map<String, Object> q) {
		String[] like = { text(q, "device_id"), text(q, "category"), text(q, "item") };
		if (!likes.containsKey(id)) {
			id = likeId(like);
		}
		if (id != null) {
			likes.remove(id);
		}
		return likeReply(id == null ? "" : id, like[2]);
	}

	private String likeId(String[] like) {
		for (Map.Entry<String, String[]> e : likes.entrySet()) {
			if (java.util.Arrays.equals(e.getValue(), like)) {
				return e.getKey();
			}
		}
		return null;
	}

	private static String likeReply(String id, String item) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("id", id);
		r.put("item", item);
		return GSON.toJson(r);
	}

	private int likes(String item) {
		int n = 0;
		for (String[] like : likes.values()) {
			if (like[2].equals(item)) {
				n++;
			}
		}
		return n;
	}

	/** "1" when the clue and contest are the current ones, and records the device as having found it. */
	private String clue(Map<String, Object> q) {
		Map<String, Object> c = contest();
		String device = text(q, "device_id");
		if (device.length() > 0 && text(q, "clue_id").equals(c.get("clue_id")) && text(q, "contest_id").equals(c.get("contest_id"))) {
			clues.add(device + "|" + c.get("contest_id"));
			return "1";
		}
		return "0";
	}

	/** contest/<device> is the contest page; contest/form/<device>/ the entry form once the clue is found. */
	private String contestPage(String rest) {
		Map<String, Object> c = contest();
		StringBuilder b = new StringBuilder("<html><body><h2>" + c.get("name") + " &middot; week " + c.get("week") + "</h2>");
		if (rest.startsWith("form/")) {
			String device = rest.substring("form/".length()).replace("/", "");
			if (clues.contains(device + "|" + c.get("contest_id"))) {
				b.append("<p>You found the luggage! Enter your details to take part.</p>"
						+ "<form action=\"cagescapade://submission_result\"><input type=\"hidden\" name=\"result\" value=\"ok\">"
						+ "<p><input name=\"name\" placeholder=\"Name\"></p><p><input name=\"email\" placeholder=\"Email\"></p>"
						+ "<p><button>Submit entry</button></p></form>");
			} else {
				b.append("<p>This device has not found this week's luggage yet.</p>");
			}
		} else {
			b.append("<p>" + c.get("clue") + "</p><p>Ends " + c.get("end_date") + ".</p>"
					+ "<p><a href=\"cagescapade://explore\">Start exploring</a></p>");
		}
		return b.append("</body></html>").toString();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> object(String body) {
		return (Map<String, Object>) GSON.fromJson(body, Map.class);
	}

	private static String text(Map<String, Object> q, String key) {
		if (!q.containsKey(key)) {
			throw new IllegalArgumentException("missing " + key);
		}
		return String.valueOf(q.get(key));
	}

	private static String results(Object r) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("results", r);
		return GSON.toJson(m);
	}

	private static String error(String message) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("error", message);
		return GSON.toJson(m);
	}

	private String read(String name) {
		try {
			return new String(Files.readAllBytes(new File(data, name).toPath()), "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + name + " in " + data.getAbsolutePath(), e);
		}
	}

	private static String md5(String s) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}
}
