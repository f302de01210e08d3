/*
 * Protects claimed chunks from entity harm: players hitting animals, explosions, and players
 * placing or removing hanging entities. Each handler gets the owner of the chunk the entity or
 * block is in from RegionHandler.ClaimCheck. It cancels the event when that chunk is claimed and
 * either CanBuildHere refuses the player or the animal or explode flag in a ConfigChunk equals 1.
 * Refused players get a red message naming the owner.
 */
package com.belvarix.arg.listener.entity;

import com.belvarix.arg.ARG;
import com.belvarix.arg.ConfigChunk;
import com.belvarix.arg.OwnedChunk;

import java.util.Iterator;

import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.block.Block;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.hanging.HangingPlaceEvent;

public class ARGEntityListener implements Listener {
	private final ARG plugin;

    public ARGEntityListener(final ARG plugin) {
        this.plugin = plugin;
    }
    
    @EventHandler
    public void onEntityDamage(final EntityDamageEvent event) {
    	// Only damage to animals by a damager that is itself a Player is checked; all other damage
    	// passes.
    	if(!(event.getEntity() instanceof Animals)) { return; }
		if(event instanceof EntityDamageByEntityEvent) {
			EntityDamageByEntityEvent evt = (EntityDamageByEntityEvent) event; 

			if(evt.getDamager() instanceof Player) {
				Player player = (Player) evt.getDamager();
		    	OwnedChunk newchunk = new OwnedChunk(event.getEntity().getLocation().getBlock().getChunk());
		    	String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);
				// The && chain builds a ConfigChunk only for claimed chunks, and calls
				// CanBuildHere only when the animal flag is 1.
				if((claimcheck != "") && (new ConfigChunk(newchunk)).animal.intValue() == 1 && !plugin.RegionHandler.CanBuildHere(player,newchunk)) {
					event.setCancelled(true);
					player.sendMessage(ChatColor.RED + "[ARG] Animal owned by " + claimcheck + ". Don't hurt it.");
				}
			}
		}
    }
    
    @EventHandler
    public void onEntityExplode(final EntityExplodeEvent event) {
    	// An explosion that is already cancelled is not scanned.
    	if(event.isCancelled()) { return; }
    	// Blocks are only read, never removed, so the explosion either happens in full or not at
    	// all.
    	Iterator<Block> iterator = event.blockList().iterator();
    	Block block = null;
    	while(iterator.hasNext()) {
    		block = iterator.next();
	    	// A cancel drops the whole explosion, not just the protected blocks. Blocks outside a
	    	// claim whose explode flag is 1 are passed over, and the scan goes on to the next.
	    	if(plugin.RegionHandler.ClaimCheck(block.getChunk()) != "") {
	    		ConfigChunk conf_chunk = new ConfigChunk(new OwnedChunk(block.getChunk()));
	    		// If one of ten blocks sits in a claimed chunk whose flag is 1, all ten are
	    		// spared.
	    		if(conf_chunk.explode.intValue() == 1) {
	    			event.setCancelled(true);
	    		} else {
	    			continue;
	    		}
	    	} else {
	    		continue;
	    	}
    	}
    }

        
    @EventHandler
    public void onHangingBreakEvent(final HangingBreakByEntityEvent event) {
    	// Hangings removed by anything other than a player are not checked.
    	if(event.getRemover() instanceof Player) {
    		Player player = (Player) event.getRemover();
    		// The claim is judged by the chunk holding the hanging entity's location.
    		Chunk chunk = event.getEntity().getLocation().getBlock().getChunk();
    		String claimcheck = plugin.RegionHandler.ClaimCheck(chunk);
    		if((claimcheck != "") && !plugin.RegionHandler.CanBuildHere(player,chunk)) {
    			event.setCancelled(true);
    			player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by " + claimcheck + ". You can't remove hanging objects.");
    		}
    	}
    }
    
    @EventHandler
    public void onHangingPlaceEvent(final HangingPlaceEvent event) {
    	// A placement that is already cancelled is not checked again.
    	if(event.isCancelled()) { return; }
    	Player player = event.getPlayer();
    	// The claim is judged by the chunk of the block the hanging entity is placed on.
    	Chunk chunk = event.getBlock().getChunk();
    	String claimcheck = plugin.RegionHandler.ClaimCheck(chunk);
    	if((claimcheck != "") && !plugin.RegionHandler.CanBuildHere(player,chunk)) {
    		event.setCancelled(true);
    		player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by " + claimcheck + ". You can't place this here.");
    	}
    }
}
