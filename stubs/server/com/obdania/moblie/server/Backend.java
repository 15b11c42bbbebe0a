/*
 * Stand-in for the app's own backend server (stubs/server), started in-process once per JVM by the
 * tests and the launcher. It listens on 127.0.0.1:9123 for the app's "/module?action" requests and on
 * 127.0.0.1:80 for api.map.baidu.com (stubs/hosts points every host the app names here). Each action
 * reads or changes the in-memory Store and answers in the JSON shape that the app's task reads; the
 * pages that the app opens in the browser answer HTML (an action's answer that is a plain string).
 */
package com.obdania.moblie.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class Backend {

	public static final int PORT = 9123;
	public static final int MAP_PORT = 80;

	private static Backend instance;

	public final Store store;
	private final Map<String, Action> actions = new HashMap<>();

	/** One action of the backend: "/module?action" with its parameters. */
	public interface Action {
		JsonElement handle(Request request);
	}

	private Backend(Store store) {
		this.store = store;
		StartActions.register(this);
		AccountActions.register(this);
		MerchantActions.register(this);
		HomeActions.register(this);
		GossipActions.register(this);
		BusinessActions.register(this);
		WalletActions.register(this);
		MyTabActions.register(this);
	}

	/** Starts the backend once per JVM, seeded from stubs/server/data.json, and returns it. */
	public static synchronized Backend start() {
		if (instance == null) {
			instance = new Backend(Store.load());
			instance.listen(PORT, true);
			instance.listen(MAP_PORT, false);
		}
		return instance;
	}

	public void register(String key, Action action) {
		actions.put(key, action);
	}

	private void listen(int port, boolean required) {
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			server.createContext("/", this::serve);
			server.start();
		} catch (IOException e) {
			if (required) {
				throw new IllegalStateException("backend stand-in cannot listen on " + port, e);
			}
			System.err.println("backend stand-in: port " + port + " unavailable: " + e);
		}
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			String query = exchange.getRequestURI().getRawQuery();
			byte[] body = readAll(exchange.getRequestBody());
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			Map<String, String> params = new HashMap<>();
			String action = parse(query, params);
			byte[] file = null;
			if (contentType != null && contentType.startsWith("multipart/form-data")) {
				file = multipartFile(body, contentType);
			} else if (body.length > 0) {
				parse(new String(body, StandardCharsets.UTF_8), params);
			}
			String key = exchange.getRequestURI().getPath() + (action == null ? "" : "?" + action);
			Action handler = actions.get(key);
			if (handler == null) {
				if (action == null && exchange.getRequestURI().getPath().matches(".*\\.(png|jpe?g|gif)$")) {
					send(exchange, 200, "image/png", placeholderPng());
				} else {
					send(exchange, 404, "text/plain", ("no action " + key).getBytes(StandardCharsets.UTF_8));
				}
				return;
			}
			JsonElement result;
			synchronized (store) {
				result = handler.handle(new Request(store, params, file));
			}
			if (result.isJsonPrimitive()) {
				send(exchange, 200, "text/html;charset=UTF-8", result.getAsString().getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 200, "application/json;charset=UTF-8", result.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Puts the name=value pairs into params; the first bare name is the action. */
	private static String parse(String text, Map<String, String> params) {
		String action = null;
		if (text == null) {
			return null;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			if (eq < 0) {
				if (action == null) {
					action = pair;
				}
			} else {
				params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
			}
		}
		return action;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** The bytes of the first part of a multipart/form-data body. */
	private static byte[] multipartFile(byte[] body, String contentType) {
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int start = text.indexOf("\r\n\r\n", text.indexOf(boundary)) + 4;
		int end = text.indexOf("\r\n" + boundary, start);
		return text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}

	/** A plain 64x64 grey PNG, the answer for every image path. */
	static byte[] placeholderPng() {
		int size = 64;
		byte[] raw = new byte[size * (size * 3 + 1)];
		for (int i = 0; i < raw.length; i++) {
			raw[i] = (i % (size * 3 + 1) == 0) ? 0 : (byte) 0xC8;
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		byte[] buffer = new byte[raw.length];
		byte[] idat = java.util.Arrays.copyOf(buffer, deflater.deflate(buffer));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", idat);
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
		writeInt(out, data.length);
		out.writeBytes(typeBytes);
		out.writeBytes(data);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}

	/** One request: its parameters, the uploaded file if any, and the user of its session. */
	public static class Request {
		public final Store store;
		public final Map<String, String> params;
		public final byte[] file;

		Request(Store store, Map<String, String> params, byte[] file) {
			this.store = store;
			this.params = params;
			this.file = file;
		}

		public String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		public int intParam(String name, int defValue) {
			try {
				return Integer.parseInt(param(name).trim());
			} catch (NumberFormatException e) {
				return defValue;
			}
		}

		/** The logged-in user of this request's sessionId, or null. */
		public JsonObject user() {
			return store.sessionUser(param("sessionId"));
		}
	}
}
