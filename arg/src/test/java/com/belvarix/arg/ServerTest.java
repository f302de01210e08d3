package com.belvarix.arg;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Runs ARG as the server does: the stand-in server loads it from plugin.yml and enables it against
 * the local MariaDB (database arg on db.host), whose tables start anew for each test.
 */
public abstract class ServerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected Server server;
	protected ARG plugin;
	protected final World world = new World("world");

	@Before
	public void start() throws Exception {
		value("DROP TABLE IF EXISTS chunk, friends, player");
		ARG.ChunkCache.clear();
		RegionHandler.AutoClaimers.clear();
		RegionHandler.Messages.clear();
		write("MySQL.properties", "host=" + System.getProperty("db.host") + "\nusername=arg\npassword=arg\ndatabase=arg\n");
		enable();
	}

	/** Starts (or restarts) the server in the same folder. */
	protected void enable() throws Exception {
		server = new Server(folder.getRoot());
		plugin = (ARG) server.loadPlugin(getClass().getClassLoader());
	}

	protected File write(String name, String text) throws Exception {
		File file = new File(folder.getRoot(), "plugins/ARG/" + name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	/** Runs SQL on the test database; returns the first column of the first row, if any. */
	protected static String value(String query, Object... params) throws Exception {
		try (Connection connection = DriverManager.getConnection("jdbc:mariadb://" + System.getProperty("db.host") + "/arg", "arg", "arg");
				PreparedStatement statement = connection.prepareStatement(query)) {
			for (int i = 0; i < params.length; i++) {
				statement.setObject(i + 1, params[i]);
			}
			if (!statement.execute()) {
				return null;
			}
			ResultSet result = statement.getResultSet();
			return result.next() ? result.getString(1) : null;
		}
	}

	/** A claim of owner on the chunk (cx, cz) of the world, every flag on. */
	protected Chunk claim(String owner, int cx, int cz) throws Exception {
		value("INSERT INTO chunk (world, x, y, owner) VALUES ('world', ?, ?, ?)", cx, cz, owner);
		return world.getChunkAt(cx, cz);
	}

	/** A player who joins at (8, 64, 8), in the chunk (0, 0). */
	protected Player join(String name, String... permissions) {
		Player player = new Player(name, new Location(world, 8, 64, 8));
		player.permissions.addAll(Arrays.asList(permissions));
		server.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	protected Block block(int x, int z, Material type) {
		return world.getBlockAt(x, 64, z).setType(type);
	}

	/** The last message the player got, without colours, or "". */
	protected static String told(Player player) {
		return player.messages.isEmpty() ? "" : player.messages.get(player.messages.size() - 1).replaceAll("\u00a7.", "");
	}
}
