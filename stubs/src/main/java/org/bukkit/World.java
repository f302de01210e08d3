// Stand-in for the game server's API (the real one is served by no registry reachable here): only what ARG calls.
package org.bukkit;

import java.util.HashMap;

import org.bukkit.block.Block;

/**
 * A world of 16x16 chunks. Each chunk is one object, so chunks compare with equals as on the server.
 */
public class World {
	private final String name;
	private final HashMap<String, Chunk> chunks = new HashMap<String, Chunk>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Chunk getChunkAt(int x, int z) {
		String key = x + "," + z;
		if (!chunks.containsKey(key)) {
			chunks.put(key, new Chunk(this, x, z));
		}
		return chunks.get(key);
	}

	public Block getBlockAt(int x, int y, int z) {
		return new Block(this, x, y, z);
	}
}
