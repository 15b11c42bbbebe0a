/*
 * The backend stand-in's in-memory store (stubs/server): tables of JSON rows seeded from
 * stubs/server/data.json, and the sessions of logged-in users.
 */
package com.obdania.moblie.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class Store {

	public static final String DATA_FILE = "stubs/server/data.json";

	private final JsonObject root;
	private final Map<String, Integer> sessions = new HashMap<>();

	Store(JsonObject root) {
		this.root = root;
	}

	static Store load() {
		try {
			String json = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
			return new Store(JsonParser.parseString(json).getAsJsonObject());
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + DATA_FILE, e);
		}
	}

	/** A single seeded object, such as the start page picture. */
	public JsonObject object(String name) {
		return root.getAsJsonObject(name);
	}

	/** The rows of a table, in stored order. */
	public List<JsonObject> rows(String table) {
		List<JsonObject> rows = new ArrayList<>();
		if (root.has(table)) {
			for (JsonElement e : root.getAsJsonArray(table)) {
				rows.add(e.getAsJsonObject());
			}
		}
		return rows;
	}

	/** The first row whose field, read as text, equals value; or null. */
	public JsonObject find(String table, String field, String value) {
		List<JsonObject> rows = where(table, field, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The rows whose field, read as text, equals value, in stored order. */
	public List<JsonObject> where(String table, String field, String value) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject row : rows(table)) {
			if (text(row, field).equals(value)) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** A row's field as text; "" when it has none. */
	public static String text(JsonObject row, String field) {
		JsonElement e = row.get(field);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** The time now, as the app shows times. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/** Adds a row, giving it the next free "id" when it has none. */
	public JsonObject insert(String table, JsonObject row) {
		if (!root.has(table)) {
			root.add(table, new JsonArray());
		}
		if (!row.has("id")) {
			row.addProperty("id", nextId(table, "id"));
		}
		root.getAsJsonArray(table).add(row);
		return row;
	}

	/** One more than the largest value of the field in the table (rows without it count as 0). */
	public int nextId(String table, String field) {
		int max = 0;
		for (JsonObject row : rows(table)) {
			if (row.has(field)) {
				max = Math.max(max, row.get(field).getAsInt());
			}
		}
		return max + 1;
	}

	public boolean delete(String table, JsonObject row) {
		return root.has(table) && root.getAsJsonArray(table).remove(row);
	}

	/** Opens a session for the user and returns its id. */
	public String newSession(JsonObject user) {
		String sessionId = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sessionId, user.get("id").getAsInt());
		return sessionId;
	}

	/** The user of a session, or null when the session is unknown. */
	public JsonObject sessionUser(String sessionId) {
		Integer id = sessions.get(sessionId);
		return id == null ? null : find("users", "id", String.valueOf(id));
	}
}
