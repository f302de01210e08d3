// Stand-in for the game server's API (the real one is served by no registry reachable here): only what ARG calls.
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.World;

/**
 * One block; it lies in the chunk (x >> 4, z >> 4) of its world.
 */
public class Block {
	private final World world;
	private final int x;
	private final int y;
	private final int z;
	private Material type = Material.AIR;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Chunk getChunk() {
		return world.getChunkAt(x >> 4, z >> 4);
	}

	/**
	 * The block next to this one on the given side.
	 */
	public Block getRelative(BlockFace face) {
		return world.getBlockAt(x + face.modX, y + face.modY, z + face.modZ);
	}

	public Material getType() {
		return type;
	}

	public Block setType(Material type) {
		this.type = type;
		return this;
	}
}
