// Stand-in for the game server's API (the real one is served by no registry reachable here): only what ARG calls.
package org.bukkit.entity.minecart;

import org.bukkit.Location;
import org.bukkit.entity.Minecart;

public class SpawnerMinecart extends Minecart {
	public SpawnerMinecart(Location location) {
		super(location);
	}
}
