/*
 * Guards claimed chunks against block changes: building, breaking, burning, ignition, piston
 * movement and liquid flow. Every handler first asks plugin.RegionHandler.ClaimCheck for the owner
 * of the affected chunk, and most then read that chunk's flags through a new ConfigChunk. Player
 * actions are judged by RegionHandler.CanBuildHere. Cross-chunk effects (pistons, liquids) are
 * allowed when the source owner matches the target owner, ignoring case, or is a friend per
 * FriendHandler.isafriend. A refused action is cancelled, and player actions also get a red chat
 * message naming the owner.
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
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;

public class ARGBlockListener implements Listener {
    public static Logger log = Logger.getLogger("Minecraft");
    /**
     * Entry point to the shared RegionHandler, FriendHandler and pt objects that every handler
     * consults.
     */
    private final ARG plugin;

    public ARGBlockListener(final ARG plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onBlockPistonExtend(BlockPistonExtendEvent event) {
    	Chunk piston_chunk;
    	String piston_owner, target_owner;
    	ConfigChunk conf_chunk;
    	
    	piston_chunk = event.getBlock().getChunk();
    	// The piston's owner is looked up once, and every pushed block and the place it is pushed
    	// to are compared against it. One protected foreign block cancels the whole push.
    	piston_owner = plugin.RegionHandler.ClaimCheck(piston_chunk);
    	// Starts as a copy of the pushed blocks, then gets each block's destination appended, so
    	// both the spaces being emptied and the spaces being filled are checked; pushing two
    	// blocks east yields four entries.
    	List<Block> moved_blocks = new ArrayList<Block>(event.getBlocks());
    	for(Block block : event.getBlocks()) {
    		moved_blocks.add(block.getRelative(event.getDirection()));
    	}
    	for(Block block : moved_blocks) {
    		// If it's the same chunk, don't bother checking
        	if (piston_chunk.equals(block.getChunk())) {
        		continue;
        	}
        	
        	target_owner = plugin.RegionHandler.ClaimCheck(block.getChunk());
        	// Only a claimed target chunk whose piston flag is 1 is protected; unclaimed chunks,
        	// or a piston flag other than 1, let the push through.
        	if (target_owner != "") {
        		conf_chunk = new ConfigChunk(new OwnedChunk(block.getChunk())); 
        		if (conf_chunk.piston == 1) {
    	    		// The loop keeps going after a cancel, so one foreign protected block is
    	    		// enough and later blocks cannot undo it.
    	    		if (!target_owner.equalsIgnoreCase(piston_owner) && !plugin.FriendHandler.isafriend(target_owner, piston_owner)) {
    	    			event.setCancelled(true);
    	    		}
    	    	}
        	}
    	}
    }

    @EventHandler
    public void onBlockPistonRetract(BlockPistonRetractEvent event) {
    	Chunk piston_chunk = event.getBlock().getChunk();
    	Chunk retract_chunk = event.getRetractLocation().getBlock().getChunk();
    	
    	// Only a sticky piston pulls a block back, and only a retract location in another chunk is
    	// checked; the piston's own chunk is never protected against itself.
    	if (event.isSticky() && !piston_chunk.equals(retract_chunk)) {
    		String piston_owner = plugin.RegionHandler.ClaimCheck(piston_chunk);
    		String target_owner = plugin.RegionHandler.ClaimCheck(retract_chunk);
    		if (target_owner != "" && new ConfigChunk(new OwnedChunk(retract_chunk)).piston == 1) {
    			if (!target_owner.equalsIgnoreCase(piston_owner) && !plugin.FriendHandler.isafriend(target_owner, piston_owner)) {
	    			event.setCancelled(true);
	    			return;
	    		}
    		}
    	}
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        Material placedblock = event.getBlockPlaced().getType();
        OwnedChunk newchunk = new OwnedChunk(event.getBlock().getChunk());
        String claimcheck;
        Player player = event.getPlayer();

        claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);
        // In an unclaimed chunk, placing fire returns early, so it never reaches BlockCounter.
        if (claimcheck == "") {
	        if (placedblock == Material.FIRE) {
	        	return;
	        }
	        // BlockCounter runs only for a player not already keyed in RegionHandler.newchunks and
	        // for whom plugin.pt.user returns true.
	        if (!plugin.RegionHandler.newchunks.containsKey(player) && plugin.pt.user(player)) {
	        	plugin.RegionHandler.BlockCounter(player, event.getBlock().getChunk());
	        }
        } else {
        	if (!plugin.RegionHandler.CanBuildHere(player, newchunk)) {
        		// setBuild(false) makes the server refuse the placement, much as cancelling would.
        		event.setBuild(false);
	        	player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by " + claimcheck + ". You can't build here.");
	        }
        }
    }

    @EventHandler
	public void onBlockBreak(BlockBreakEvent event) {
    	OwnedChunk newchunk = new OwnedChunk(event.getBlock().getChunk());
    	String claimcheck;
    	Player player = event.getPlayer();
    	
    	claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);
   		// Breaking in a claimed chunk is refused whenever CanBuildHere denies the player; no chunk
   		// flag is consulted here, unlike fire and pistons.
   		if (claimcheck != "" && !plugin.RegionHandler.CanBuildHere(player, newchunk)) {
   			event.setCancelled(true);
    		player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by " + claimcheck + ". You can't break that.");
    		return;
    	}
    }
    
	@EventHandler
	public void onBlockBurn(BlockBurnEvent event) {
		OwnedChunk newchunk = new OwnedChunk(event.getBlock().getChunk());
		ConfigChunk conf_chunk;
		
		// Burning is stopped only in a claimed chunk whose fire flag is 1; an owner's own blocks
		// are protected too.
		if (plugin.RegionHandler.ClaimCheck(newchunk) != "") {
			conf_chunk = new ConfigChunk(newchunk);
			if(conf_chunk.fire == 1) {
				event.setCancelled(true);
				return;
			}
		}
	}
	
	@EventHandler
	public void onBlockIgnite(BlockIgniteEvent event) {
		OwnedChunk newchunk = new OwnedChunk(event.getBlock().getChunk());
		// The fire flag gates every cause, so any cause other than SPREAD and FLINT_AND_STEEL,
		// such as lava or lightning, is never blocked.
		ConfigChunk conf_chunk = new ConfigChunk(newchunk);
		
		if (conf_chunk.fire == 1) {
			// Spreading fire is blocked in any claimed chunk with fire set to 1, no matter where
			// it came from.
			if (event.getCause() == BlockIgniteEvent.IgniteCause.SPREAD) {
				if (plugin.RegionHandler.ClaimCheck(newchunk) != "") {
					event.setCancelled(true);
					return;
				}
			} else if (event.getCause() == BlockIgniteEvent.IgniteCause.FLINT_AND_STEEL) {
		    	String claimcheck;
		    	Player player = event.getPlayer();
		    	
		    	claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);
		   		if (claimcheck != "" && !plugin.RegionHandler.CanBuildHere(player, newchunk)) {
		   			event.setCancelled(true);
		    		player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by " + claimcheck + ". You can't set this on fire.");
		    		return;
		    	}
			}
		}
	}
	
	@EventHandler
	public void onBlockFromTo(BlockFromToEvent event) {
		Chunk from = event.getBlock().getChunk();
		Chunk to = event.getToBlock().getChunk();
		
		// If the liquid is flowing within the same chunk
		if (from.equals(to)) {
			return;
		}
		
		String fromowner, toowner;
		ConfigChunk conf_chunk;
		fromowner = plugin.RegionHandler.ClaimCheck(from);
		toowner = plugin.RegionHandler.ClaimCheck(to);
		// Same rule as piston pushes, using the liquid flag: flow into a claimed chunk with liquid
		// set to 1 is cancelled unless the source chunk's owner matches or is a friend of the
		// target owner.
		if (toowner != "") {
			conf_chunk = new ConfigChunk(new OwnedChunk(to));
			if (conf_chunk.liquid == 1) {
				if (!toowner.equalsIgnoreCase(fromowner) && !plugin.FriendHandler.isafriend(toowner, fromowner)) {
					event.setCancelled(true);
					return;
				}
			}
		}
		return;
	}

}
