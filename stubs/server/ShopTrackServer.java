package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's PHP server at https://shoptrack.example/shoptrack/, which can't be had
 * here. It serves HTTPS on port 443 of the address that shoptrack.example resolves to (stubs/hosts
 * points it at this machine) with the JVM's default key store (a key made by the build), keeps the
 * rows of the five kinds in memory, starting from data.properties, and computes every answer from
 * them. The subscription is always unpaid ("expiry") unless a test's own call sets it otherwise.
 */
public class ShopTrackServer {

	private static final List<String> KINDS = List.of("nagad", "store", "cash", "other", "joma");
	private static final String[] FIELDS = {"date", "name", "description", "amount"};
	private static ShopTrackServer running;

	private final Map<String, List<JSONObject>> rows = new HashMap<>();
	private final Properties data = new Properties();
	private String payment;
	private int lastId;
	private volatile boolean down;

	/**
	 * Starts the stand-in once in this JVM; each call gives it the data file's rows and settings
	 * again and the unpaid state.
	 */
	public static synchronized ShopTrackServer start() throws Exception {
		if (running == null) {
			running = new ShopTrackServer();
			HttpsServer server = HttpsServer.create(
				new InetSocketAddress(InetAddress.getByName("shoptrack.example"), 443), 0);
			server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
			server.createContext("/shoptrack/", running::handle);
			server.start();
		}
		running.load();
		return running;
	}

	/** For a test's own call only: what app_control.php answers as payment. */
	public synchronized void setPayment(String payment) {
		this.payment = payment;
	}

	/** For a test's own call only: while down, every request fails with status 500. */
	public void setDown(boolean down) {
		this.down = down;
	}

	/** For a test's own call only: a setting of data.properties, such as latestVersion or notic. */
	public synchronized void set(String key, String value) {
		data.setProperty(key, value);
	}

	private synchronized void load() throws Exception {
		data.clear();
		try (Reader reader = Files.newBufferedReader(Path.of("stubs/server/data.properties"))) {
			data.load(reader);
		}
		payment = "expiry";
		down = false;
		lastId = 0;
		rows.clear();
		for (String kind : KINDS) {
			rows.put(kind, new ArrayList<>());
		}
		for (String key : new TreeSet<>(data.stringPropertyNames())) {
			String[] parts = key.split("\\.");
			if (parts.length == 2 && KINDS.contains(parts[0])) {
				String[] values = data.getProperty(key).split("\\|", -1);
				Map<String, String> row = new HashMap<>();
				for (int i = 0; i < FIELDS.length; i++) {
					row.put(FIELDS[i], values[i]);
				}
				add(parts[0], row);
			}
		}
	}

	private void add(String kind, Map<String, String> values) throws JSONException {
		JSONObject row = new JSONObject().put("id", String.valueOf(++lastId));
		fill(row, values);
		rows.get(kind).add(row);
	}

	private static void fill(JSONObject row, Map<String, String> values) throws JSONException {
		for (String field : FIELDS) {
			row.put(field, values.getOrDefault(field, ""));
		}
	}

	private JSONObject find(String kind, String id) throws JSONException {
		for (JSONObject row : rows.get(kind)) {
			if (row.getString("id").equals(id)) {
				return row;
			}
		}
		return null;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String answer;
		int status = 200;
		try {
			if (down) {
				throw new IllegalStateException("Service unavailable");
			}
			answer = answer(exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery()));
		} catch (Exception e) {
			answer = e.toString();
			status = 500;
		}
		if (answer == null) {
			answer = "Not found";
			status = 404;
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type",
			(answer.startsWith("[") ? "application/json" : "text/plain") + "; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		query.put("description", query.getOrDefault("des", ""));
		return query;
	}

	/** The answer to one request, or null for a path the server doesn't have. */
	private synchronized String answer(String path, Map<String, String> query) throws Exception {
		Matcher m = Pattern.compile("/shoptrack/(\\w+)/(?:(update|delete)_file/)?(\\w+?)(?:_(view|update|delete))?\\.php")
			.matcher(path);
		if (!m.matches()) {
			return null;
		}
		String folder = m.group(1), kind = m.group(3), action = m.group(4);
		if (folder.equals("shoptrack_control") && action == null) {
			return control(kind);
		}
		if (!KINDS.contains(kind)) {
			return null;
		}
		if (folder.equals("shoptrack_view_data") && "view".equals(action)) {
			JSONArray list = new JSONArray();
			for (JSONObject row : rows.get(kind)) {
				if (row.getString("name").contains(query.getOrDefault("name", ""))) {
					list.put(row);
				}
			}
			return list.toString();
		}
		if (!folder.equals("shoptrack_database_connection") || !Objects.equals(m.group(2), action)) {
			return null;
		}
		if (action == null) {
			add(kind, query);
			return "Data inserted successfully";
		}
		JSONObject row = find(kind, query.get("id"));
		if (row == null) {
			return "No " + kind + " record with id " + query.get("id");
		}
		if (action.equals("update")) {
			fill(row, query);
			return "Data updated successfully";
		}
		rows.get(kind).remove(row);
		return "Data deleted successfully";
	}

	private String control(String file) throws Exception {
		JSONArray answer = new JSONArray();
		switch (file) {
			case "my_spinner":
				for (String member : data.getProperty("members", "").split(",")) {
					answer.put(new JSONObject().put("name", member.trim()));
				}
				return answer.toString();
			case "update_application":
				String latest = data.getProperty("latestVersion");
				if (latest == null) {
					Matcher m = Pattern.compile("android:versionName=\"([^\"]*)\"")
						.matcher(Files.readString(Path.of("src/main/AndroidManifest.xml")));
					latest = m.find() ? m.group(1) : "";
				}
				return answer.put(new JSONObject().put("latestVersion", latest)
					.put("apk_link", data.getProperty("apk_link", ""))).toString();
			case "app_control":
				JSONObject control = new JSONObject().put("payment", payment);
				for (String key : new String[] {"expiry_date", "alert_show", "alert_notic", "notic"}) {
					control.put(key, data.getProperty(key, ""));
				}
				return answer.put(control).toString();
			default:
				return null;
		}
	}
}
