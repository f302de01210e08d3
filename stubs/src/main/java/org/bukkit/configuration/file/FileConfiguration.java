// Stand-in for the game server's API (the real one is served by no registry reachable here): only what ARG calls.
package org.bukkit.configuration.file;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings read from a file: top-level keys only. A missing key reads as 0, false or null.
 */
public class FileConfiguration {
	protected Map<String, Object> values = new HashMap<String, Object>();

	public int getInt(String path) {
		Object value = values.get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(values.get(path));
	}

	public String getString(String path) {
		Object value = values.get(path);
		return value == null ? null : value.toString();
	}
}
