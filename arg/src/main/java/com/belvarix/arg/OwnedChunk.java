/*
 * Identifies a chunk by its lower-cased world name and chunk coordinates, built from a Bukkit
 * Chunk or from given values.
 */
package com.belvarix.arg;

import org.bukkit.Chunk;

public class OwnedChunk {
	public String world="";
	public Integer chunk_x;
	/**
	 * Holds the chunk's Z coordinate, taken from getZ in the Chunk constructor.
	 */
	public Integer chunk_y;

	public OwnedChunk(Chunk mychunk) {
		world=mychunk.getWorld().getName().toLowerCase(); chunk_x=mychunk.getX(); chunk_y=mychunk.getZ();
	}
	
	public OwnedChunk(String g_world, Integer g_x, Integer g_y){
		world=g_world.toLowerCase(); chunk_x=g_x; chunk_y=g_y;
	}

	/**
	 * Parses coordinate strings; a non-numeric string throws NumberFormatException.
	 */
	public OwnedChunk(String g_world, String g_x, String g_y) {
		world=g_world.toLowerCase(); chunk_x=Integer.parseInt(g_x); chunk_y=Integer.parseInt(g_y);
	}

}
