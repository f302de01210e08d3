/*
 * Loads the owner, name, text, id and eleven integer flags of one chunk, caching each result in
 * ARG.ChunkCache under the key that plugin.RegionHandler.getstrchunk gives for the chunk. On a
 * cache miss the constructor queries the chunk table by world and x/y, copies the first row into
 * its fields and stores a SavedChunk copy. On a hit it copies the fields back out of that
 * SavedChunk. A chunk with no row keeps the zero and empty defaults, and those defaults are cached
 * as well.
 */
package com.belvarix.arg;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Settings for one chunk. They are read from the chunk table once, then served from ARG.ChunkCache
 * under the key from getstrchunk.
 */
public class ConfigChunk {
	/**
	 * The defaults of 0 and "" describe a chunk with no database row, and they are what gets
	 * cached when the query finds nothing.
	 */
	public Integer id_chunk = 0;
	public Integer fire = 0;
	public Integer explode = 0;
	public Integer door = 0;
	public Integer store = 0;
	public Integer piston = 0;
	public Integer redstone = 0;
	public Integer animal = 0;
	public Integer cartdestroy = 0;
	public Integer cartdrive = 0;
	public Integer liquid = 0;
	/**
	 * Always lowercase when it comes from the database, because the query selects LOWER(owner).
	 */
	public String owner = "";
	public String name = "";
	public String text = "";
	
	public ConfigChunk(OwnedChunk chunk) {
		String query = "";
		ResultSet owner_result;
		ARG plugin;
		
		// The plugin comes from My_Reference, so the plugin must already be set there before any
		// ConfigChunk is built.
		plugin = My_Reference.get_my_ref();

		// The key is computed three times, so getstrchunk must return the same string for the same
		// chunk every time or reads and writes would miss each other.
		if (!ARG.ChunkCache.containsKey(plugin.RegionHandler.getstrchunk(chunk))) {
			// The world name is lowercased to match how it is compared in the table, and chunk_y
			// is matched against the y column.
			query = "SELECT LOWER(owner) AS owner,id_chunk,fire,piston,redstone,explode,door,store,animal,cartdestroy,cartdrive,liquid,name,text FROM chunk WHERE world='" + chunk.world.toLowerCase() + "' AND x='" + chunk.chunk_x + "' AND y='" + chunk.chunk_y + "';";
			owner_result = plugin.sqlHandler.sqlQuery(query); 
			
			try {
				// Only the first row is read; a null result or an empty one leaves every field at
				// its default.
				if ((owner_result != null) && (owner_result.next())) {
					this.owner = owner_result.getString("owner");
					this.name = owner_result.getString("name");
					this.text = owner_result.getString("text");
					this.id_chunk = owner_result.getInt("id_chunk");
					this.fire = owner_result.getInt("fire");
					this.piston = owner_result.getInt("piston");
					this.redstone = owner_result.getInt("redstone");
					this.explode = owner_result.getInt("explode");
					this.door = owner_result.getInt("door");
					this.store = owner_result.getInt("store");
					this.animal = owner_result.getInt("animal");
					this.cartdestroy = owner_result.getInt("cartdestroy");
					this.cartdrive = owner_result.getInt("cartdrive");
					this.liquid = owner_result.getInt("liquid");
				}
			} catch (SQLException e) {
				// After a SQLException, the fields set before the failure keep their values, and
				// execution continues, so that partial state is what gets cached.
				e.printStackTrace();
			}
			
			// Runs on every miss, even with no row, so an unowned chunk is cached and later
			// lookups skip the query.
			SavedChunk savedChunk = new SavedChunk();
			savedChunk.owner = this.owner;
			savedChunk.name = this.name;
			savedChunk.text = this.text;
			savedChunk.id_chunk = this.id_chunk;
			savedChunk.fire = this.fire;
			savedChunk.piston = this.piston;
			savedChunk.redstone = this.redstone;
			savedChunk.explode = this.explode;
			savedChunk.door = this.door;
			savedChunk.store = this.store;
			savedChunk.animal = this.animal;
			savedChunk.cartdestroy = this.cartdestroy;
			savedChunk.cartdrive = this.cartdrive;
			savedChunk.liquid = this.liquid;

			ARG.ChunkCache.put(plugin.RegionHandler.getstrchunk(chunk),savedChunk);
		} else {
			// Strings and Integers are immutable, so copying the references means edits to this
			// object never change the cached entry.
			SavedChunk savedChunk = ARG.ChunkCache.get(plugin.RegionHandler.getstrchunk(chunk));

			this.owner = savedChunk.owner;
			this.name = savedChunk.name;
			this.text = savedChunk.text;
			this.id_chunk = savedChunk.id_chunk;
			this.fire = savedChunk.fire;
			this.piston = savedChunk.piston;
			this.redstone = savedChunk.redstone;
			this.explode = savedChunk.explode;
			this.door = savedChunk.door;
			this.store = savedChunk.store;
			this.animal = savedChunk.animal;
			this.cartdestroy = savedChunk.cartdestroy;
			this.cartdrive = savedChunk.cartdrive;
			this.liquid = savedChunk.liquid;
		}
		
		
	}

}
