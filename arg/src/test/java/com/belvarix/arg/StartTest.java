/*
 * Tests what starting ARG sets up: the settings files, the chunk table, the listeners' tool ids
 * and the economy hook. It also checks that an edited config.yml is read and left as written, and
 * that deleted database credentials lead to a written template, a logged failure and no chunk
 * being treated as claimed. Finally it checks that the updater reads a published version file,
 * downloads a newer jar and tells only players holding arg.version. Each test calls enable() again
 * to restart after changing files in the data folder.
 */
package com.belvarix.arg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.junit.Test;

import com.belvarix.arg.listener.player.ARGPlayerListener;

import standin.SimpleEconomy;

/**
 * ARG's start: settings, database, economy, listeners, and the version check.
 */
public class StartTest extends ServerTest {

	@Test
	public void startWritesSettingsConnectsAndHooksIn() throws Exception {
		for (String name : new String[] { "config.yml", "economy.yml", "updater.yml" }) {
			assertTrue(name, new File(plugin.getDataFolder(), name).exists());
		}
		assertEquals("chunk", value("SHOW TABLES LIKE 'chunk'"));
		// 369 is the id of BLAZE_ROD in Material, so the default claim tool is the blaze rod that
		// claimToolClaimsForAdminsOnly uses.
		assertEquals(369, ARGPlayerListener.claimtool);
		assertTrue(ARG.economy instanceof SimpleEconomy);
		// Only two keys are written. After the restart the info tool is id 1 and the file is still
		// byte for byte what was written, so the start does not add the missing keys back.
		write("config.yml", "infotool: 1\nmax_chunks: 7\n");
		enable();
		assertEquals(1, ARGPlayerListener.infotool);
		assertEquals("infotool: 1\nmax_chunks: 7\n", new String(Files.readAllBytes(new File(plugin.getDataFolder(), "config.yml").toPath()), "UTF-8"));
		join("alice");
		// The configured max_chunks of 7 becomes the value stored for a player who joins
		// afterwards.
		assertEquals("7", value("SELECT max_chunks FROM player"));
	}

	@Test
	public void placeholderCredentialsStartWithEveryChunkUnclaimed() throws Exception {
		final List<String> logged = new ArrayList<String>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				logged.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		Logger.getLogger("Minecraft").addHandler(handler);
		// Bob's chunk row exists before the restart, yet afterwards ClaimCheck gives "" for chunk
		// (1, 0) and alice may break at x 20 there.
		claim("bob", 1, 0);
		// Without MySQL.properties the start writes a template holding placeholder host and
		// database values and cannot connect with them.
		new File(plugin.getDataFolder(), "MySQL.properties").delete();
		try {
			enable();
		} finally {
			// Removed in finally so the handler is not left on the shared logger if enable()
			// throws.
			Logger.getLogger("Minecraft").removeHandler(handler);
		}
		String template = new String(Files.readAllBytes(new File(plugin.getDataFolder(), "MySQL.properties").toPath()), "UTF-8");
		assertTrue(template.contains("host=YourSqlHost/IP") && template.contains("database=YourSqlDatabase"));
		// The first logged line doubles as the assertion message, so a failure shows what was
		// actually logged.
		assertTrue(logged.get(0), logged.get(0).startsWith("[ARG] Can't reach the database YourSqlDatabase"));
		Player alice = join("alice");
		assertEquals("", plugin.RegionHandler.ClaimCheck(world.getChunkAt(1, 0)));
		assertFalse(server.callEvent(new BlockBreakEvent(block(20, 0, Material.STONE), alice)).isCancelled());
	}

	@Test
	public void newerPublishedVersionIsAnnouncedAndDownloaded() throws Exception {
		// version.txt holds the version on its first line and the jar's file name on its second,
		// and the jar sits beside it.
		File published = write("published/version.txt", "2.0\nARG-2.0.jar\n");
		write("published/ARG-2.0.jar", "new jar");
		// The address is a file URI, so the check and the download read the temporary folder.
		write("updater.yml", "DownloadUpdate: true\naddress: '" + published.toURI() + "'\n");
		enable();
		assertFalse(ARG.uptodate);
		assertTrue(plugin.UPDATE);
		assertEquals("2.0", plugin.newversion);
		assertEquals("2.0", plugin.NAME);
		// The jar is saved under the plugin's name ARG.jar in plugins/update, not under the
		// published name ARG-2.0.jar.
		assertArrayEquals("new jar".getBytes("UTF-8"), Files.readAllBytes(new File(folder.getRoot(), "plugins/update/ARG.jar").toPath()));
		// Only a player with arg.version is told. Alice, who lacks it, gets no message.
		Player op = join("op", "arg.version");
		assertTrue(op.messages.get(0), op.messages.get(0).contains("There is a newer version (\u00a7av2.0\u00a7c) available."));
		assertTrue(op.messages.get(1).endsWith(" was automatically updated to \u00a772.0"));
		assertTrue(join("alice").messages.isEmpty());

		// With DownloadUpdate off, the second message announces the update instead of reporting
		// that it was installed.
		write("updater.yml", "DownloadUpdate: false\naddress: '" + published.toURI() + "'\n");
		enable();
		assertTrue(join("op2", "arg.version").messages.get(1).contains("There is an update available for "));
		// With the published version lowered to 1.0 the plugin counts itself up to date and tells
		// nobody.
		write("published/version.txt", "1.0\n");
		enable();
		assertTrue(ARG.uptodate);
		assertTrue(join("op3", "arg.version").messages.isEmpty());
	}
}
