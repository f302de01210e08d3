package com.belvarix.arg.listener.vehicle;

import com.belvarix.arg.ARG;
import com.belvarix.arg.ConfigChunk;
import com.belvarix.arg.OwnedChunk;

import org.bukkit.ChatColor;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.vehicle.VehicleDamageEvent;

/**
 * Stops players without build rights in a claimed chunk from damaging minecarts there.
 */
public class ARGVehicleListener implements Listener {
    private final ARG plugin;

    public ARGVehicleListener (ARG plugin) {
       this.plugin = plugin;
    }
    
    // Cart Destruction handling
    
    @EventHandler
    public void onVehicleDamage(VehicleDamageEvent event) {
        // If it's not a minecart, pass on the vehicle event
        if (!(event.getVehicle() instanceof Minecart)) {
            return;
        }
        // Check if there is an attacker as a Player, else pass
        if (event instanceof VehicleDamageEvent) {
            // Damage with no attacker, or from a non-player, is never cancelled.
            if (event.getAttacker() instanceof Player)
            {
                Player player = (Player) event.getAttacker();     
                // The claim is looked up from the cart's block, not the attacker's, so a player
                // outside a claim still can't break a cart inside it.
                OwnedChunk newchunk = new OwnedChunk(event.getVehicle().getLocation().getBlock().getChunk());
                String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);
                // Only claimed chunks whose config sets cartdestroy to 1 are protected.
                if ((claimcheck != "") && (new ConfigChunk(newchunk).cartdestroy == 1)) {
                    if (!plugin.RegionHandler.CanBuildHere(player, newchunk)) {
                        // The attacking player may not build in this claimed chunk, protect the cart
                        event.setCancelled(true);
                        player.sendMessage(ChatColor.RED + "[ARG] Cart owned by " + claimcheck + ". You can't detroy it.");
                    }
                }           
            }
        }
    }
}
