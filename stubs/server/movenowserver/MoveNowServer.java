/*
 * Replacement of the app's own server (the real one can't be had), for the tests and the start:
 * NanoHTTPD on 127.0.0.1 at a free port, with an in-memory store that lives as long as the server.
 * It answers the paths the app calls in the forms its code parses ({"code","msg","data"}),
 * doing the work from the request. Each area's paths are in one class beside this one.
 */
package movenowserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MoveNowServer extends NanoHTTPD {

	/** One path's work: read the request, change the store, return the answer (written by Gson, or a String as it is). */
	public interface Route {
		Object handle(Request req) throws Exception;
	}

	public final Store store = new Store();
	public final Map<String, Object> reference;
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final Gson gson = new Gson();

	public MoveNowServer() throws Exception {
		super("127.0.0.1", 0);
		reference = gson.fromJson(new InputStreamReader(MoveNowServer.class.getResourceAsStream("data.json"),
				StandardCharsets.UTF_8), new TypeToken<Map<String, Object>>() {}.getType());
		AccountApi.register(this);
		ActivityApi.register(this);
		GroupApi.register(this);
		VenueApi.register(this);
		SportApi.register(this);
		SocialApi.register(this);
		start(SOCKET_READ_TIMEOUT, true);
	}

	public String url() {
		return "http://127.0.0.1:" + getListeningPort();
	}

	/** Registers a path (compared lower-cased, without leading or trailing slashes). */
	public void route(String path, Route route) {
		routes.put(trim(path), route);
	}

	/** Keeps an uploaded file and returns its path on this server, beginning with "/". */
	public String keepUpload(File file, String name) throws Exception {
		String path = "/uploads/" + store.nextId() + "_" + name.replaceAll("[^A-Za-z0-9._]", "");
		uploads.put(path, Files.readAllBytes(file.toPath()));
		return path;
	}

	private static String trim(String path) {
		return path.replaceAll("^/+|/+$", "").replaceAll("/+", "/").toLowerCase();
	}

	@Override
	public Response serve(IHTTPSession session) {
		try {
			if (uploads.containsKey(session.getUri())) {
				byte[] b = uploads.get(session.getUri());
				return newFixedLengthResponse(Response.Status.OK, "image/jpeg", new ByteArrayInputStream(b), b.length);
			}
			// the files that data.json names (placeholder pictures, the offered app), kept beside it
			InputStream file = session.getUri().matches("/(static|download)/[\\w/.]+")
					? MoveNowServer.class.getResourceAsStream(session.getUri()) : null;
			if (file != null) {
				return newChunkedResponse(Response.Status.OK, getMimeTypeForFile(session.getUri()), file);
			}
			Route route = routes.get(trim(session.getUri()));
			if (route == null) {
				return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "no such path");
			}
			Object answer = route.handle(new Request(this, session));
			String body = answer instanceof String ? (String) answer : gson.toJson(answer);
			return newFixedLengthResponse(Response.Status.OK,
					(body.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8", body);
		} catch (Exception e) {
			e.printStackTrace();
			return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", String.valueOf(e));
		}
	}

	/** The answer to a request without a known token. */
	public static final Map<String, Object> NO_LOGIN = answer(-2, "请先登录", null);

	/** {"code":code,"msg":msg,"data":data} */
	public static Map<String, Object> answer(Object code, String msg, Object data) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", code);
		m.put("msg", msg);
		m.put("data", data == null ? "" : data);
		return m;
	}

	public static Map<String, Object> ok(Object data) {
		return answer(1, "成功", data);
	}

	public static Map<String, Object> fail(String msg) {
		return answer(-1, msg, null);
	}

	/** A page of rows as the lists read it: rows, total_page(s), total_rows. */
	public static Map<String, Object> page(List<? extends Object> all, int page, int perPage) {
		page = Math.max(page, 1);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		int from = Math.min((page - 1) * perPage, all.size());
		m.put("rows", new ArrayList<Object>(all.subList(from, Math.min(from + perPage, all.size()))));
		int pages = (all.size() + perPage - 1) / perPage;
		m.put("total_page", pages);
		m.put("total_rows", all.size());
		m.put("pagination", one("total_pages", pages));
		return m;
	}

	/** {key: value} */
	public static Map<String, Object> one(String key, Object value) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put(key, value);
		return m;
	}

	/** The row's keys in order; a missing one as "". */
	public static Map<String, Object> pick(Map<String, Object> row, String... keys) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String k : keys) {
			m.put(k, row.get(k) == null ? "" : row.get(k));
		}
		return m;
	}

	@SuppressWarnings("unchecked")
	public static Map<String, Object> map(Object o) {
		return (Map<String, Object>) o;
	}

	/** Epoch seconds. */
	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** The number in the text, or 0. */
	public static long toLong(Object o) {
		try {
			return Long.parseLong(String.valueOf(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** An order number: the time to the second, then the id. */
	public static String orderSn(Object id) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id;
	}

	/** The name of the type with this id in the reference "sport_types", or null. */
	public String typeName(String typeId) {
		Map<String, Object> t = Store.first((List<?>) reference.get("sport_types"), "id", typeId);
		return t == null ? null : String.valueOf(t.get("name"));
	}

	/** What a route does with one row: the token's user, or a row found for the request. */
	public interface Work {
		Object run(Map<String, Object> row) throws Exception;
	}

	/** What a route does with the token's user and a row found for the request. */
	public interface Pair {
		Object run(Map<String, Object> user, Map<String, Object> row) throws Exception;
	}

	/** What a request sent: query, form and multipart fields, and uploaded files. */
	public static class Request {
		public final MoveNowServer server;
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, File> files = new HashMap<String, File>();
		private final Map<String, String> headers;

		Request(MoveNowServer server, IHTTPSession session) throws Exception {
			this.server = server;
			this.headers = session.getHeaders();
			Map<String, String> bodyFiles = new HashMap<String, String>();
			if (session.getMethod() == Method.POST || session.getMethod() == Method.PUT) {
				session.parseBody(bodyFiles);
			}
			for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
				String value = e.getValue().isEmpty() ? null : e.getValue().get(0);
				if (value != null) {
					params.put(e.getKey(), value);
				}
			}
			if (session.getMethod() == Method.PUT && bodyFiles.containsKey("content")) {
				// NanoHTTPD keeps a PUT body whole: decode its form fields here
				for (String pair : new String(Files.readAllBytes(new File(bodyFiles.remove("content")).toPath()),
						StandardCharsets.UTF_8).split("&")) {
					String[] kv = pair.split("=", 2);
					params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
				}
			}
			for (Map.Entry<String, String> e : bodyFiles.entrySet()) {
				File f = new File(e.getValue());
				if (params.get(e.getKey()) == null || params.get(e.getKey()).isEmpty()) {
					// a text part that carried a Content-Type: NanoHTTPD filed it as an upload
					params.put(e.getKey(), new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
				} else {
					File copy = File.createTempFile("upload", ".bin");
					Files.copy(f.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
					// NanoHTTPD appends the count of earlier files to a later file's name ("pic[2]" as "pic[2]1");
					// no file field of the app ends in a digit
					files.put(e.getKey().replaceFirst("\\d+$", ""), copy);
				}
			}
		}

		public String get(String key) {
			return params.get(key);
		}

		public String get(String key, String fallback) {
			String v = params.get(key);
			return v == null || v.isEmpty() ? fallback : v;
		}

		public int getInt(String key, int fallback) {
			try {
				return Integer.parseInt(params.get(key).trim());
			} catch (Exception e) {
				return fallback;
			}
		}

		/** The page the request asks for ("page", "perpage", by default perPage a page) of the rows. */
		public Map<String, Object> page(List<? extends Object> rows, int perPage) {
			return MoveNowServer.page(rows, getInt("page", 1), getInt("perpage", perPage));
		}

		/** The user whose token came with the request, or null. */
		public Map<String, Object> user() {
			String token = params.get("token");
			if (token == null) {
				token = headers.get("token");
			}
			return token == null ? null : server.store.userByToken(token);
		}

		/** Runs the work for the token's user; without one, answers NO_LOGIN. */
		public Object login(Work work) throws Exception {
			Map<String, Object> user = user();
			return user == null ? NO_LOGIN : work.run(user);
		}

		/** As login, with the row of the table whose key holds the request's field; without one, answers missing. */
		public Object login(String table, String key, String field, Object missing, Pair work) throws Exception {
			return login(user -> {
				Map<String, Object> row = server.store.find(table, key, get(field));
				return row == null ? missing : work.run(user, row);
			});
		}

		/** As login(table, ...) for a row of the token's user (its user_id); another's is answered missing too. */
		public Object mine(String table, String key, String field, Object missing, Work work) throws Exception {
			return login(table, key, field, missing,
					(user, row) -> user.get("user_id").equals(row.get("user_id")) ? work.run(row) : missing);
		}

		/** Names the fields that are missing or empty, or returns null when all are there. */
		public String missing(String... keys) {
			for (String k : keys) {
				if (params.get(k) == null || params.get(k).trim().isEmpty()) {
					return "缺少参数" + k;
				}
			}
			return null;
		}
	}
}
