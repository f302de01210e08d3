package com.belvarix.arg;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.entity.Player;

/**
 * Claims: who owns a chunk, who may build there, and claiming and releasing chunks. Owners are
 * stored and returned in lower case; an unclaimed chunk has the owner "".
 */
public class RegionHandler {
	ARG plugin;
	// Lowercased names of the players with autoclaim on, and of those who get move messages
	public static HashSet<String> AutoClaimers = new HashSet<String>();
	public static HashSet<String> Messages = new HashSet<String>();
	// Players who hold their max_chunks and tried to take another chunk; their blocks are not counted
	public HashMap<Player, Chunk> newchunks = new HashMap<Player, Chunk>();
	// The unclaimed chunk each player builds in, and how many blocks he placed there
	private HashMap<Player, String> countchunk = new HashMap<Player, String>();
	private HashMap<Player, Integer> blockcount = new HashMap<Player, Integer>();
	private int autoclaim_blocks;

	RegionHandler(ARG plugin) {
		this.plugin = plugin;
		autoclaim_blocks = plugin.getConfig().getInt("autoclaim_blocks");
	}

	/**
	 * The ARG.ChunkCache key of a chunk.
	 */
	public String getstrchunk(OwnedChunk chunk) {
		return chunk.world + ":" + chunk.chunk_x + ":" + chunk.chunk_y;
	}

	public String ClaimCheck(Chunk chunk) {
		return ClaimCheck(new OwnedChunk(chunk));
	}

	/**
	 * The owner in lower case, or the literal "" of ConfigChunk's default for an unclaimed chunk.
	 */
	public String ClaimCheck(OwnedChunk chunk) {
		return new ConfigChunk(chunk).owner;
	}

	public boolean CanBuildHere(Player player, Chunk chunk) {
		return CanBuildHere(player, new OwnedChunk(chunk));
	}

	/**
	 * True in an unclaimed chunk, for its owner, for a friend of its owner and for an admin.
	 */
	public boolean CanBuildHere(Player player, OwnedChunk chunk) {
		String owner = ClaimCheck(chunk);
		String playername = player.getName().toLowerCase();
		return owner.isEmpty() || owner.equalsIgnoreCase(playername) || plugin.FriendHandler.isafriend(owner, playername) || plugin.pt.is_admin(player);
	}

	/**
	 * Counts a block placed in an unclaimed chunk; a block in another chunk starts the count again.
	 * At autoclaim_blocks a player with autoclaim on claims the chunk.
	 */
	public void BlockCounter(Player player, Chunk chunk) {
		String chunkname = getstrchunk(new OwnedChunk(chunk));
		if (!chunkname.equals(countchunk.get(player))) {
			countchunk.put(player, chunkname);
			blockcount.put(player, 0);
		}
		blockcount.put(player, blockcount.get(player) + 1);
		if (blockcount.get(player) >= autoclaim_blocks && AutoClaimers.contains(player.getName().toLowerCase())) {
			countchunk.remove(player);
			blockcount.remove(player);
			claimChunk(player, chunk);
		}
	}

	public void claimChunk(Player player, Chunk chunk) {
		OwnedChunk newchunk = new OwnedChunk(chunk);
		String owner = ClaimCheck(newchunk);
		String playername = player.getName().toLowerCase();
		if (!owner.isEmpty()) {
			player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by " + owner + ".");
			return;
		}
		if (!plugin.pt.is_admin(player)) {
			int max_chunks = 0;
			int owned = 0;
			ResultSet result = plugin.sqlHandler.sqlQuery("SELECT max_chunks, (SELECT COUNT(id_chunk) FROM chunk WHERE LOWER(owner)=?) AS owned FROM player WHERE LOWER(nick)=?", playername, playername);
			try {
				if (result != null && result.next()) {
					max_chunks = result.getInt("max_chunks");
					owned = result.getInt("owned");
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			if (owned >= max_chunks) {
				newchunks.put(player, chunk);
				player.sendMessage(ChatColor.RED + "[ARG] You already own " + owned + " of your " + max_chunks + " chunks. You can't claim more.");
				return;
			}
		}
		plugin.sqlHandler.commandQuery("INSERT INTO chunk (world, x, y, owner) VALUES (?, ?, ?, ?)", newchunk.world, newchunk.chunk_x, newchunk.chunk_y, playername);
		ARG.ChunkCache.remove(getstrchunk(newchunk));
		player.sendMessage(ChatColor.GREEN + "[ARG] You claimed this chunk.");
	}

	/**
	 * The owner or an admin releases the chunk; the owner may then take new chunks again.
	 */
	public void unClaimChunk(Player player, Chunk chunk) {
		OwnedChunk newchunk = new OwnedChunk(chunk);
		String owner = ClaimCheck(newchunk);
		if (owner.isEmpty()) {
			player.sendMessage(ChatColor.YELLOW + "[ARG] This chunk is not claimed.");
		} else if (owner.equalsIgnoreCase(player.getName()) || plugin.pt.is_admin(player)) {
			plugin.sqlHandler.commandQuery("DELETE FROM chunk WHERE world=? AND x=? AND y=?", newchunk.world, newchunk.chunk_x, newchunk.chunk_y);
			ARG.ChunkCache.remove(getstrchunk(newchunk));
			Iterator<Player> players = newchunks.keySet().iterator();
			while (players.hasNext()) {
				if (players.next().getName().equalsIgnoreCase(owner)) {
					players.remove();
				}
			}
			player.sendMessage(ChatColor.GREEN + "[ARG] Chunk of " + owner + " released.");
		} else {
			player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by " + owner + ". You can't unclaim it.");
		}
	}

	public void sendchunkinfo(Player player, Chunk chunk) {
		OwnedChunk newchunk = new OwnedChunk(chunk);
		ConfigChunk conf_chunk = new ConfigChunk(newchunk);
		player.sendMessage(ChatColor.YELLOW + "[ARG] Chunk " + newchunk.world + " " + newchunk.chunk_x + "," + newchunk.chunk_y + " owned by " + conf_chunk.owner + ".");
		if (!conf_chunk.name.isEmpty()) {
			player.sendMessage(ChatColor.YELLOW + "[ARG] Name: " + conf_chunk.name);
		}
		if (!conf_chunk.text.isEmpty()) {
			player.sendMessage(ChatColor.YELLOW + "[ARG] Text: " + conf_chunk.text);
		}
	}

	public void updateLastOnline(Player player) {
		plugin.sqlHandler.commandQuery("UPDATE player SET last_logged=NOW() WHERE LOWER(nick)=?", player.getName().toLowerCase());
	}

	/**
	 * Forgets the player: his block count, newchunks entry, autoclaim and move messages.
	 */
	public void removeClaimer(Player player) {
		String playername = player.getName().toLowerCase();
		countchunk.remove(player);
		blockcount.remove(player);
		newchunks.remove(player);
		AutoClaimers.remove(playername);
		Messages.remove(playername);
	}
}
