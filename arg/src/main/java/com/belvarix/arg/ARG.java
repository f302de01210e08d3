/*
 * Starts the plugin: copies the default config files and loads them, connects to the database,
 * builds the handlers, copies config values into ARGPlayerListener's static fields, optionally
 * checks for a newer version, looks up the economy service and registers the four listeners. The
 * order matters. The reference is set first, the handlers are built after the connection, and the
 * listeners are registered only after their static fields are filled.
 */
package com.belvarix.arg;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import com.belvarix.arg.listener.block.ARGBlockListener;
import com.belvarix.arg.listener.entity.ARGEntityListener;
import com.belvarix.arg.listener.player.ARGPlayerListener;
import com.belvarix.arg.listener.vehicle.ARGVehicleListener;

/**
 * The plugin's main class: reads the settings, connects to the database and registers the
 * listeners.
 */
public class ARG extends JavaPlugin {
	public static Logger log = Logger.getLogger("Minecraft");
	/**
	 * Keyed by RegionHandler.getstrchunk, e.g. "world:3:-7". Claiming or releasing a chunk removes
	 * its entry so the next ConfigChunk reads the table again.
	 */
	public static HashMap<String, SavedChunk> ChunkCache = new HashMap<String, SavedChunk>();
	public static Economy economy;
	public static boolean default_versioncheck;
	// false once a newer published version is found
	public static boolean uptodate = true;
	public SqlHandler sqlHandler;
	public RegionHandler RegionHandler;
	public FriendHandler FriendHandler;
	public PermissionThing pt;
	public FileConfiguration ecoconf;
	public FileConfiguration updateconf;
	// A newer version was found: UPDATE is true, NAME and newversion hold it
	public boolean UPDATE = false;
	public String NAME = "";
	public String newversion = "";

	@Override
	public void onEnable() {
		// Must come first, because every ConfigChunk reaches the plugin through My_Reference.
		My_Reference.set_my_ref(this);
		saveDefaultConfig();
		// With false, a file the server admin already edited is not overwritten.
		saveResource("economy.yml", false);
		saveResource("updater.yml", false);
		ecoconf = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "economy.yml"));
		updateconf = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "updater.yml"));

		SqlSettings.loadProperties(getDataFolder().getPath());
		sqlHandler = new SqlHandler();
		sqlHandler.connect();
		pt = new PermissionThing(this);
		FriendHandler = new FriendHandler(this);
		// Built last of the handlers, because CanBuildHere calls both FriendHandler and pt.
		RegionHandler = new RegionHandler(this);

		// Read only at enable, so the listener keeps these values until the plugin is enabled
		// again.
		ARGPlayerListener.infotool = getConfig().getInt("infotool");
		ARGPlayerListener.unclaimtool = getConfig().getInt("unclaimtool");
		ARGPlayerListener.claimtool = getConfig().getInt("claimtool");
		ARGPlayerListener.default_maxchunks = getConfig().getInt("max_chunks");
		ARGPlayerListener.default_timetoexpire = getConfig().getInt("time_to_expire");
		ARGPlayerListener.default_autoclaim = getConfig().getInt("autoclaim");
		ARGPlayerListener.default_messages = getConfig().getInt("move_info");

		default_versioncheck = getConfig().getBoolean("versioncheck");
		// Reset before the check, so a later enable does not keep an older result.
		uptodate = true;
		if (default_versioncheck) {
			checkVersion();
		}

		// Stays null when no economy provider is registered, and the unclaim refund then is
		// skipped.
		economy = getServer().getServicesManager().load(Economy.class);

		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(new ARGBlockListener(this), this);
		pm.registerEvents(new ARGEntityListener(this), this);
		pm.registerEvents(new ARGPlayerListener(this), this);
		pm.registerEvents(new ARGVehicleListener(this), this);
		log.info("[ARG] Version " + getDescription().getVersion() + " enabled.");
	}

	/**
	 * Reads the text published at updater.yml's address: the newest version, then the address of
	 * its jar (relative to the text's). A version other than this one is announced, and with
	 * DownloadUpdate its jar is saved into the server's update folder.
	 */
	private void checkVersion() {
		String address = updateconf.getString("address");
		if (address == null || address.isEmpty()) {
			return;
		}
		try {
			// The first line is the version and the second the jar path.
			BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(address).openStream(), "UTF-8"));
			String version = reader.readLine();
			String jar = reader.readLine();
			reader.close();
			// Compared as exact trimmed text, so "1.2" and "1.2.0" count as different versions.
			if (version == null || version.trim().equals(getDescription().getVersion())) {
				return;
			}
			uptodate = false;
			UPDATE = true;
			newversion = version.trim();
			NAME = newversion;
			log.info("[ARG] Version " + newversion + " is available.");
			if (updateconf.getBoolean("DownloadUpdate") && jar != null) {
				File folder = getServer().getUpdateFolderFile();
				folder.mkdirs();
				// Resolved against the address, so with the address ".../arg/version.txt" the jar
				// "arg.jar" resolves to ".../arg/arg.jar".
				InputStream in = new URL(new URL(address), jar.trim()).openStream();
				Files.copy(in, new File(folder, getDescription().getName() + ".jar").toPath(), StandardCopyOption.REPLACE_EXISTING);
				in.close();
			}
		} catch (IOException e) {
			// A download that fails here leaves UPDATE true and uptodate false, because both are
			// set before the download starts.
			log.warning("[ARG] Could not check for a newer version: " + e.getMessage());
		}
	}
}
