/*
 * Protects claimed chunks against players harming animals, removing or placing hanging entities,
 * and hitting item frames, and stops explosions that would touch protected chunks. Each handler
 * looks up the owner with plugin.RegionHandler.ClaimCheck and lets the action go ahead when
 * RegionHandler.CanBuildHere allows the player. Animal and explosion protection also need the
 * chunk's ConfigChunk flag to be 1. A refused player action is cancelled and answered with a red
 * message naming the owner.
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
import org.bukkit.entity.ItemFrame;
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
    public void onEntityDamage(EntityDamageEvent event) {
    	// Damage to anything other than Animals is ignored here; item frames are handled by the
    	// overload below.
    	if (!(event.getEntity() instanceof Animals)) {
    		return;
    	}
    	if (event instanceof EntityDamageByEntityEvent) {
	    	EntityDamageByEntityEvent evt = (EntityDamageByEntityEvent) event;
	    	// Only a Player as direct damager is checked; a projectile entity is itself the
	    	// damager, so its hits pass.
	    	if (evt.getDamager() instanceof Player) {
	    		Player player = (Player) evt.getDamager();
		    	OwnedChunk newchunk = new OwnedChunk(event.getEntity().getLocation().getBlock().getChunk());
		    	String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);
		    	// Animals are protected only when the chunk is claimed and its animal flag is 1.
		    	if (claimcheck != "" && new ConfigChunk(newchunk).animal == 1) {
				    	if (!plugin.RegionHandler.CanBuildHere(player, newchunk)) {
				    		event.setCancelled(true);
				    		player.sendMessage(ChatColor.RED + "[ARG] Animal owned by " + claimcheck + ". Don't hurt it.");
		    			}
		    	}
	    	}
    	}
    }

    @EventHandler
    public void onEntityExplode(EntityExplodeEvent event) {
    	// An explosion another listener already cancelled is left untouched.
    	if (event.isCancelled()) {
    		return;
    	}
    	Iterator<Block> iterator = event.blockList().iterator();
    	Block block;
    	while (iterator.hasNext()) {
    		block = iterator.next();
			// The first listed block in a claimed chunk with explode set to 1 cancels the whole
			// explosion; blocks are not dropped one by one, so either everything breaks or nothing
			// does.
			if ("".equals(plugin.RegionHandler.ClaimCheck(block.getChunk())) || new ConfigChunk(new OwnedChunk(block.getChunk())).explode != 1) {
				continue;
			}
			event.setCancelled(true);
			return;
    	}
    	return;
    }
    
    @EventHandler
    public void onHangingBreakEvent(HangingBreakByEntityEvent event){
    	// Removals by non-players, such as explosions or other entities, are always allowed.
    	if(!(event.getRemover() instanceof Player)){
    		return;
    	}
    	Player player = (Player) event.getRemover();
    	Chunk chunk = event.getEntity().getLocation().getBlock().getChunk();
    	String claimcheck = plugin.RegionHandler.ClaimCheck(chunk);
    	if(claimcheck !=""){
    		if (!plugin.RegionHandler.CanBuildHere(player,chunk)){
				event.setCancelled(true);
				player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by " + claimcheck + ". You can't remove hanging objects.");
				return;
    		}
    	}
    	return;
    }

    @EventHandler
    public void onHangingPlaceEvent(HangingPlaceEvent event){
    	// A placement already cancelled elsewhere needs no check or message.
    	if (event.isCancelled()) {
    		return;
    	}
    	Player player = event.getPlayer();
    	Chunk chunk = event.getBlock().getChunk();
    	String claimcheck = plugin.RegionHandler.ClaimCheck(chunk);
    	if(claimcheck != ""){
    		if (!plugin.RegionHandler.CanBuildHere(player,chunk)){
				event.setCancelled(true);
				player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by " + claimcheck + ". You can't place this here.");
				return;
    		}
    	}
    	return;
    }
    
    /**
     * Bukkit registers handlers by parameter type, so this overload and the EntityDamageEvent one
     * above are both called for a damage-by-entity event.
     */
    @EventHandler
    public void onEntityDamage(EntityDamageByEntityEvent event){
    	if (event.isCancelled()){
    		return;
    	}    	  
    	// Only item frames hit by a player are checked, and no chunk flag is needed: any claimed
    	// chunk refuses players CanBuildHere rejects.
    	if(event.getEntity() instanceof ItemFrame && event.getDamager() instanceof Player){
	    	Player player = (Player) event.getDamager();
	    	Chunk chunk = event.getEntity().getLocation().getBlock().getChunk();
	    	String claimcheck = plugin.RegionHandler.ClaimCheck(chunk);
	    	if(claimcheck !=""){
	    	if (!plugin.RegionHandler.CanBuildHere(player,chunk)){
				event.setCancelled(true);
				player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by " + claimcheck + ". You can't take this item.");
				return;
	    		}
	    	}
    	}
    	return;
    }

}
