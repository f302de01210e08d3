package example;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Does the server's part and no more: loads and enables ARG on the stand-in server against the
 * local MariaDB (database arg_example), lets Alice build in the wilderness until autoclaim takes
 * the chunk, lets Bob try to break a block there, and prints what each was told.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		File folder = new File("target/server");
		File data = new File(folder, "plugins/ARG");
		data.mkdirs();
		Properties sql = new Properties();
		sql.setProperty("host", System.getProperty("db.host", "127.0.0.1"));
		sql.setProperty("username", "arg");
		sql.setProperty("password", "arg");
		sql.setProperty("database", "arg_example");
		FileOutputStream out = new FileOutputStream(new File(data, "MySQL.properties"));
		sql.store(out, null);
		out.close();

		Server server = new Server(folder);
		server.loadPlugin(Example.class.getClassLoader());
		World world = new World("world");
		Player alice = new Player("Alice", new Location(world, 8, 64, 8));
		Player bob = new Player("Bob", new Location(world, 8, 64, 8));
		server.callEvent(new PlayerJoinEvent(alice));
		server.callEvent(new PlayerJoinEvent(bob));

		for (int i = 0; i < 16 && alice.messages.isEmpty(); i++) {
			Block placed = world.getBlockAt(i, 64, 0).setType(Material.STONE);
			server.callEvent(new BlockPlaceEvent(placed, alice));
		}
		BlockBreakEvent breaking = server.callEvent(new BlockBreakEvent(world.getBlockAt(0, 64, 0), bob));

		for (Player player : new Player[] { alice, bob }) {
			for (String message : player.messages) {
				System.out.println(player.getName() + " was told: " + message.replaceAll("\u00a7.", ""));
			}
		}
		System.out.println("Bob's break cancelled: " + breaking.isCancelled());
	}
}
