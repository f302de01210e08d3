// Stand-in for the game server's API (the real one is served by no registry reachable here): only what ARG calls.
package org.bukkit;

import java.io.File;
import java.io.InputStream;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

import standin.SimpleEconomy;

/**
 * The host: a server whose folder holds plugins/. It loads a plugin from its plugin.yml, enables
 * it, and delivers events to the registered listeners. An economy is registered at start.
 */
public class Server {
	private final File pluginsFolder;
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();

	public Server(File folder) {
		pluginsFolder = new File(folder, "plugins");
		servicesManager.register(Economy.class, new SimpleEconomy());
	}

	/**
	 * Makes the main class that plugin.yml names, gives it plugins/NAME as data folder and enables it.
	 */
	public JavaPlugin loadPlugin(ClassLoader loader) throws Exception {
		PluginDescriptionFile description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new PluginDescriptionFile(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.initialize(this, description, new File(pluginsFolder, description.getName()));
		plugin.onEnable();
		return plugin;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	/**
	 * plugins/update: a jar put there replaces the plugin of the same name at the next start.
	 */
	public File getUpdateFolderFile() {
		return new File(pluginsFolder, "update");
	}

	public <T extends Event> T callEvent(T event) {
		pluginManager.callEvent(event);
		return event;
	}

	/**
	 * As on the server, the move event is delivered while the player still stands where he was;
	 * he is moved after it unless it was cancelled.
	 */
	public PlayerMoveEvent move(Player player, Location to) {
		PlayerMoveEvent event = callEvent(new PlayerMoveEvent(player));
		if (!event.isCancelled()) {
			player.teleport(to);
		}
		return event;
	}
}
