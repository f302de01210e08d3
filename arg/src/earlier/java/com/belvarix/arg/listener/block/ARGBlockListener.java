/*
 * Protects claimed chunks from block changes made by players, pistons and fire by cancelling
 * Bukkit block events. Each handler gets the owner of the affected chunk from
 * RegionHandler.ClaimCheck. For a claimed chunk it then either asks CanBuildHere about the acting
 * player or reads a flag from a newly built ConfigChunk, where the value 1 turns protection on.
 * Piston moves between owners who match ignoring case, or who are friends per FriendHandler, are
 * let through. Placements outside any claim are passed to RegionHandler.BlockCounter.
 */
package com.belvarix.arg.listener.block;

import com.belvarix.arg.ARG;
import com.belvarix.arg.ConfigChunk;
import com.belvarix.arg.OwnedChunk;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.block.BlockIgniteEvent.IgniteCause;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;

public class ARGBlockListener implements Listener {
	/**
	 * Static, so one logger is shared by every instance of this listener.
	 */
	public static Logger log = Logger.getLogger("Minecraft");
	
	/**
	 * Gives each handler access to RegionHandler and FriendHandler.
	 */
	private final ARG plugin;

    public ARGBlockListener(final ARG plugin) {
        this.plugin = plugin;
    }

    // Cancels pushes into a foreign claim that has piston protection enabled
    @EventHandler
    public void onBlockPistonExtend(final BlockPistonExtendEvent event) {
    	Chunk piston_chunk = event.getBlock().getChunk();
		// Every checked target's owner is compared against this owner.
		String piston_owner = plugin.RegionHandler.ClaimCheck(piston_chunk);

    	// Each pushed block is checked where it sits and where it is pushed to.
    	List<Block> moved_blocks = new ArrayList<Block>(event.getBlocks());
    	// With two blocks pushed in a row the list holds four entries, and the first block's
    	// destination repeats the second block's position; a repeat only runs the same check
    	// again.
    	for(Block block : event.getBlocks()) {
    		moved_blocks.add(block.getRelative(event.getDirection()));
    	}
  	    for(Block block : moved_blocks) {
  	    	// Only places in a different chunk from the piston are checked. Those in the piston's
  	    	// own chunk are skipped.
  	    	if(!piston_chunk.equals(block.getChunk())) {
  	    		String target_owner = plugin.RegionHandler.ClaimCheck(block.getChunk());

  	    		// A ClaimCheck result equal to the empty string lets the block pass without any
  	    		// flag lookup.
  	    		if(target_owner != "") {
  	    			// The flags are read again for every claimed block, even when several blocks
  	    			// share a chunk.
  	    			ConfigChunk conf_chunk = new ConfigChunk(new OwnedChunk(block.getChunk()));
  	    			if(conf_chunk.piston.intValue() == 1) {
  	    				if(!target_owner.equalsIgnoreCase(piston_owner)) {
  	    					// The target owner is passed first and the piston owner second.
  	    					if(!plugin.FriendHandler.isafriend(target_owner, piston_owner)) {
  	    						// The loop keeps going after a cancel, but later blocks can only
  	    						// cancel again.
  	    						event.setCancelled(true);
  	    					}
  	    				}
  	    			}
  	    		}
  	    	}
  	    }
  	}
    
    // Cancels sticky pistons pulling out of a foreign claim that has piston protection enabled
    @EventHandler
    public void onBlockPistonRetract(final BlockPistonRetractEvent event) {
    	Chunk piston_chunk = event.getBlock().getChunk();
    	Chunk retract_chunk = event.getRetractLocation().getBlock().getChunk();
    	// Non-sticky retracts and pulls from the piston's own chunk skip every check.
    	if(event.isSticky() && !piston_chunk.equals(retract_chunk)) {
    		String piston_owner = plugin.RegionHandler.ClaimCheck(piston_chunk);
       		String target_owner = plugin.RegionHandler.ClaimCheck(retract_chunk);
       		if(target_owner != "") {
       			// Uses the same owner, flag and friend tests as a push, applied to the single
       			// retract location.
       			ConfigChunk conf_chunk = new ConfigChunk(new OwnedChunk(retract_chunk));
       			if(conf_chunk.piston.intValue() == 1) {
       				if(!target_owner.equalsIgnoreCase(piston_owner)) {
       					if(!plugin.FriendHandler.isafriend(target_owner, piston_owner)) {
       						event.setCancelled(true);
       					}
       				}
       			}
       		}
    	}
    }

    /**
     * Stops placement in a claimed chunk when CanBuildHere refuses the player, and counts the
     * player's placements in unclaimed chunks.
     */
    @EventHandler
    public void onBlockPlace(final BlockPlaceEvent event) {
    	Material placedblock = event.getBlockPlaced().getType();
    	OwnedChunk newchunk = new OwnedChunk(event.getBlock().getChunk());
    	Player player = event.getPlayer();
		String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);
		if(claimcheck == "") {
			// In the wilderness
			if(placedblock != Material.FIRE && !plugin.RegionHandler.newchunks.containsKey(player)) {
				// Fire placements are not counted, and neither are placements by a player already
				// present as a key in newchunks.
				plugin.RegionHandler.BlockCounter(player, event.getBlock().getChunk());
			}
		} else {
			if(!plugin.RegionHandler.CanBuildHere(player,newchunk)) {
				// setBuild(false) stops the placement and is followed by a message naming the
				// owner.
				event.setBuild(false);
	  	  		player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by " + claimcheck + ". You can't build here.");
			}
		}
    }

    /**
     * Cancels breaks in a claimed chunk when CanBuildHere refuses the player.
     */
    @EventHandler
    public void onBlockBreak(final BlockBreakEvent event) {
    	OwnedChunk newchunk = new OwnedChunk(event.getBlock().getChunk());
    	Player player = event.getPlayer();
    	String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);
		if((claimcheck != "") && !plugin.RegionHandler.CanBuildHere(player,newchunk)) {
			event.setCancelled(true);
			// Breaking SOIL is still cancelled, only without the message.
			if(event.getBlock().getType() != Material.SOIL) {
				player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by " + claimcheck + ". You can't break that.");
			}
		}
    }
    
    /**
     * Chunks with no owner never have their config read.
     */
    @EventHandler
    public void onBlockBurn(final BlockBurnEvent event) {
    	OwnedChunk newchunk = new OwnedChunk(event.getBlock().getChunk());
    	if(plugin.RegionHandler.ClaimCheck(newchunk) != "") {
    		ConfigChunk conf_chunk = new ConfigChunk(newchunk);
    		if(conf_chunk.fire.intValue() == 1) {
    			event.setCancelled(true);
    		}
    	}
    }
    
    @EventHandler
    public void onBlockIgnite(final BlockIgniteEvent event) {
    	OwnedChunk newchunk = new OwnedChunk(event.getBlock().getChunk());
    	// Unlike the other handlers, the config is read before the claim check, on every ignite.
    	ConfigChunk conf_chunk = new ConfigChunk(newchunk);
    	if(conf_chunk.fire.intValue() == 1) {
    		// Spread is cancelled for any claimed chunk whatever the player, flint and steel
    		// depends on CanBuildHere, and any other cause is left alone.
    		if(event.getCause() == IgniteCause.SPREAD) {
    			if(plugin.RegionHandler.ClaimCheck(newchunk) != "") {
    				event.setCancelled(true);
    			}
    		} else if (event.getCause() == IgniteCause.FLINT_AND_STEEL) {
    			Player player = event.getPlayer();
    	    	String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);
    			if((claimcheck != "") && !plugin.RegionHandler.CanBuildHere(player,newchunk)) {
    				event.setCancelled(true);
    				player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by " + claimcheck + ". You can't set this on fire.");
    			}
    		}
    	}
    }
}
