// Stand-in for the game server's API (the real one is served by no registry reachable here): only what ARG calls.
package org.bukkit;

public class Chunk {
	private final World world;
	private final int x;
	private final int z;

	Chunk(World world, int x, int z) {
		this.world = world;
		this.x = x;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public int getX() {
		return x;
	}

	public int getZ() {
		return z;
	}
}
