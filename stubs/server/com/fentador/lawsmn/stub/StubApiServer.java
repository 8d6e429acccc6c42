/*
 * Stand-in for the app's web API (api.php and the GetLawEpub service), which can't be reached
 * here. It answers from stubs/server/api-data.json, read at start, on loopback.
 * Run: StubApiServer [port] (0 or none for any free port); it prints the address it listens on.
 */
package com.fentador.lawsmn.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubApiServer {
	/** Each request as "METHOD path?params" (the query, or a POST's form, decoded), in order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final JSONObject data;
	private final HttpServer server;

	public StubApiServer(int port) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/api-data.json")), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		StubApiServer stub = new StubApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Stub API server on " + stub.url());
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String raw = "POST".equals(exchange.getRequestMethod())
					? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
					: exchange.getRequestURI().getRawQuery();
			Map<String, String> q = params(raw);
			requests.add(exchange.getRequestMethod() + " " + path + "?" + decode(raw));
			String f = q.containsKey("f") ? q.get("f") : "";
			JSONObject pageLaw = path.startsWith("/law/") ? find("law", "id", path.substring(5).replace(".pdf", "")) : null;
			if (path.equals("/api.php") && f.equals("GetAllUpdate"))
				send(exchange, 200, "application/json", new JSONObject()
						.put("category", updatedAfter("category", q.get("category_last_modified_date"), "id", "parent_id", "name", "type", "orderby", "created_at", "updated_at"))
						.put("law", updatedAfter("law", q.get("law_last_modified_date"), "id", "category_id", "number", "name", "b_date", "d_date", "is_active", "publish", "updated_at")));
			else if (path.equals("/api.php") && f.equals("GetLawContent")) {
				JSONObject law = find("law", "id", q.get("law_id"));
				JSONArray content = new JSONArray();
				if (law != null)
					content.put(pick(law, "category_id", "updated_at", "content"));
				JSONArray annexes = new JSONArray();
				for (JSONObject annex : all("annex"))
					if (annex.getString("law_id").equals(q.get("law_id")))
						annexes.put(pick(annex, "id", "name", "law_id", "number", "updated_at"));
				send(exchange, 200, "application/json", new JSONObject().put("lawcontent", content).put("annex", annexes));
			} else if (path.equals("/api.php") && f.equals("AnnexContent")) {
				JSONObject annex = find("annex", "id", q.get("annex_id"));
				JSONArray content = new JSONArray();
				if (annex != null)
					content.put(pick(annex, "content", "updated_at"));
				send(exchange, 200, "application/json", new JSONObject().put("annexcontent", content));
			} else if (path.equals("/api.php") && f.equals("AdvancedSearch"))
				send(exchange, 200, "application/json", new JSONObject().put("result", search(q)));
			else if (path.equals("/legalinfo/Service1.svc/GetLawEpub") && find("law", "id", q.get("law_id")) != null)
				send(exchange, 200, "application/json", new JSONObject().put("GetLawEpubResult", new JSONObject()
						.put("page", url() + "/law/" + q.get("law_id"))
						.put("pdf_link", url() + "/law/" + q.get("law_id") + ".pdf")));
			else if (pageLaw != null)
				send(exchange, 200, path.endsWith(".pdf") ? "application/pdf" : "text/html; charset=utf-8",
						"<h1>" + pageLaw.getString("name") + "</h1>" + pageLaw.getString("content"));
			else
				send(exchange, 404, "text/plain", "not found");
		} catch (JSONException e) {
			send(exchange, 500, "text/plain", e.toString());
		}
	}

	private JSONArray updatedAfter(String table, String date, String... fields) throws JSONException {
		JSONArray result = new JSONArray();
		for (JSONObject row : all(table))
			if (date == null || row.getString("updated_at").compareTo(date) > 0)
				result.put(pick(row, fields));
		return result;
	}

	private JSONArray search(Map<String, String> q) throws JSONException {
		JSONArray result = new JSONArray();
		String text = q.getOrDefault("SearchText", "").toLowerCase();
		String number = q.getOrDefault("akt_number", "");
		for (JSONObject law : all("law")) {
			if (law.getString("content").toLowerCase().contains(text)
					&& ("null".equals(q.get("category")) || law.getString("category_id").equals(q.get("category")))
					&& law.getString("is_active").equals(q.get("law_isvalid"))
					&& law.getString("b_date").compareTo(q.getOrDefault("law_validated_date", "")) >= 0
					&& (number.isEmpty() || law.getString("number").equals(number)))
				result.put(new JSONObject().put("id", law.getInt("id")));
		}
		return result;
	}

	private List<JSONObject> all(String table) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray array = data.getJSONArray(table);
		for (int i = 0; i < array.length(); i++)
			rows.add(array.getJSONObject(i));
		return rows;
	}

	private JSONObject find(String table, String field, String value) throws JSONException {
		for (JSONObject row : all(table))
			if (row.getString(field).equals(value))
				return row;
		return null;
	}

	private static JSONObject pick(JSONObject row, String... fields) throws JSONException {
		JSONObject result = new JSONObject();
		for (String field : fields)
			result.put(field, row.isNull(field) ? JSONObject.NULL : row.get(field));
		return result;
	}

	private static Map<String, String> params(String raw) {
		Map<String, String> result = new HashMap<String, String>();
		if (raw != null && !raw.isEmpty())
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				result.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		return result;
	}

	private static String decode(String raw) {
		try {
			return raw == null ? "" : URLDecoder.decode(raw, "UTF-8");
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static void send(HttpExchange exchange, int status, String type, Object body) throws IOException {
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
