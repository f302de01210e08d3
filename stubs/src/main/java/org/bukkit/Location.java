// Stand-in for the game server's API (the real one is served by no registry reachable here): only what ARG calls.
package org.bukkit;

import org.bukkit.block.Block;

public class Location {
	private final World world;
	private final int x;
	private final int y;
	private final int z;

	public Location(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Block getBlock() {
		return world.getBlockAt(x, y, z);
	}
}
