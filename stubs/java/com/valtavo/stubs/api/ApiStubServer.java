package com.valtavo.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.valtavo.lib.crypto.KeyValuePair;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's API server, which cannot be reached from here. It serves the data files in
 * stubs/resources/com/valtavo/stubs/api on 127.0.0.1 and matches request paths by their suffix:
 * {@code …-settings}, {@code …/faq/<lang>}, {@code …<prefix>servers}, {@code …<prefix>server?hash=…}
 * and POST {@code …/feedback}. The protocol key prefix between the build number and the suffix
 * selects the list: empty for the legacy (OpenVPN) list, anything else for the Shadowsocks list.
 * The build number is taken from the last settings or FAQ request; before one, it ends at the
 * first '-'.
 * <p>
 * It speaks HTTPS, as the app's client accepts TLS only: its certificate for 127.0.0.1 is made with
 * the JDK's keytool on first start, and the JVM that starts it takes that certificate as its trust
 * store (javax.net.ssl.trustStore), so the app's unchanged client trusts this machine's server.
 * <p>
 * Start in-process with {@code new ApiStubServer().start(0)} (returns the bound port; base URL from
 * {@link #baseUrl()}), or from the command line with {@code main(port)}.
 */
public final class ApiStubServer {

	private static final String DATA = "/com/valtavo/stubs/api/";

	private static final char[] PASSWORD = "stubpass".toCharArray();

	private HttpsServer server;
	private volatile String build;
	/** Feedback texts received, in order. */
	public final List<String> feedback = new CopyOnWriteArrayList<>();

	public static void main(String[] args) throws IOException {
		ApiStubServer stub = new ApiStubServer();
		stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("API stub listening on " + stub.baseUrl());
	}

	/** Binds 127.0.0.1:port (0 = any free port), starts serving and returns the bound port. */
	public int start(int port) throws IOException {
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls()));
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public String baseUrl() {
		return "https://127.0.0.1:" + server.getAddress().getPort() + "/api/";
	}

	/** The TLS context of a key made once per JVM, which this JVM then trusts. */
	private static synchronized SSLContext tls() throws IOException {
		try {
			File store = new File(System.getProperty("java.io.tmpdir"), "api-stub-" + ProcessHandle.current().pid() + ".p12");
			if (!store.exists()) {
				String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
				Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA",
						"-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
						"-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", new String(PASSWORD))
						.redirectErrorStream(true).start();
				readAll(process.getInputStream());
				if (process.waitFor() != 0) {
					throw new IOException("keytool failed");
				}
				store.deleteOnExit();
			}
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(store)) {
				keys.load(in, PASSWORD);
			}
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keys, PASSWORD);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(factory.getKeyManagers(), null, null);
			System.setProperty("javax.net.ssl.trustStore", store.getPath());
			System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
			System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
			return context;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String last = path.substring(path.lastIndexOf('/') + 1);
			if ("POST".equals(exchange.getRequestMethod()) && last.equals("feedback")) {
				feedback.add(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
				send(exchange, 200, "OK");
			} else if (last.endsWith("-settings")) {
				build = last.substring(0, last.length() - "-settings".length());
				sendResource(exchange, "settings.json");
			} else if (path.matches(".*/faq/[A-Za-z_-]+")) {
				String before = path.substring(0, path.length() - last.length() - "/faq/".length());
				build = before.substring(before.lastIndexOf('/') + 1);
				sendResource(exchange, "faq-" + last.toLowerCase() + ".json");
			} else if (last.endsWith("servers")) {
				JsonArray list = servers(last, "servers");
				for (JsonElement server : list) {
					server.getAsJsonObject().remove("config");
				}
				send(exchange, 200, list.toString());
			} else if (last.endsWith("server")) {
				String config = findConfig(servers(last, "server"), query(exchange, "hash"));
				if (config == null) {
					send(exchange, 404, "{\"error\":\"no server for this hash\"}");
				} else {
					JsonObject answer = new JsonObject();
					answer.addProperty("config", config);
					send(exchange, 200, answer.toString());
				}
			} else {
				send(exchange, 404, "{\"error\":\"not found\"}");
			}
		} catch (RuntimeException e) {
			send(exchange, 500, "{\"error\":\"" + e + "\"}");
		}
	}

	/** The server list of the protocol whose key prefix stands between the build number and suffix. */
	private JsonArray servers(String last, String suffix) throws IOException {
		String head = last.substring(0, last.length() - suffix.length());
		String knownBuild = build;
		String prefix = knownBuild != null && head.startsWith(knownBuild + "-")
				? head.substring(knownBuild.length() + 1)
				: head.substring(head.indexOf('-') + 1);
		byte[] data = resource(prefix.isEmpty() ? "servers-legacy.json" : "servers-ss.json");
		return JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonArray();
	}

	/**
	 * The config of the server whose IP gives the hash the app sent: the app hashes the IP, or the
	 * settings' fip in place of it, which names a server IP as well.
	 */
	private String findConfig(JsonArray servers, String hash) throws IOException {
		if (hash == null || hash.isEmpty()) {
			return null;
		}
		JsonObject settings = JsonParser.parseString(
				new String(resource("settings.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		String key = settings.get("key").getAsString();
		int method = Integer.parseInt(settings.get("method").getAsString());
		for (JsonElement element : servers) {
			JsonObject server = element.getAsJsonObject();
			if (hash.equals(encode(server.get("ip").getAsString(), key, method))) {
				return server.get("config").getAsString();
			}
		}
		return null;
	}

	// The app's own computation (KeyValuePair.encodeWithSettings) with the settings' key and method,
	// which the app reads from its stored settings: the same private steps, called by reflection.
	static String encode(String input, String key, int method) {
		String[] steps = {"replaceHalves", "interleave", "wrapReversed", "insertEveryThird", "prependOrAppend"};
		if (method < 1 || method > steps.length) {
			return "";
		}
		try {
			Method step = KeyValuePair.class.getDeclaredMethod(steps[method - 1], String.class, String.class);
			Method md5Hex = KeyValuePair.class.getDeclaredMethod("md5Hex", String.class);
			step.setAccessible(true);
			md5Hex.setAccessible(true);
			return (String) md5Hex.invoke(null, step.invoke(null, input, key));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String query(HttpExchange exchange, String name) {
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw == null) {
			return null;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(name)) {
				return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	private static byte[] resource(String name) throws IOException {
		try (InputStream in = ApiStubServer.class.getResourceAsStream(DATA + name)) {
			return in == null ? null : readAll(in);
		}
	}

	private static void sendResource(HttpExchange exchange, String name) throws IOException {
		byte[] data = resource(name);
		if (data == null) {
			send(exchange, 404, "{\"error\":\"not found\"}");
		} else {
			send(exchange, 200, data);
		}
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		send(exchange, status, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}
}
