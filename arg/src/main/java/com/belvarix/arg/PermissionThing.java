/*
 * Answers the plugin's permission questions by passing one or two "arg." nodes to
 * Player.hasPermission. is_admin is true when the player has either arg.admin or arg.bypass. Each
 * flag method (fire, explode, door, animal, store, piston, cartdestroy, cartdrive, redstone)
 * checks one node of a similar name. The can_ methods cover config, build, give and claim.
 */
package com.belvarix.arg;

import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class PermissionThing extends JavaPlugin{
	/**
	 * Shared by every instance because it is static, and it writes to the logger named
	 * "Minecraft".
	 */
	public static Logger logger = Logger.getLogger("Minecraft");
	public static Boolean ignoreop;
	public ARG plugin;

	
	PermissionThing(ARG plugin) {
		this.plugin = plugin;
	}
	
	public boolean is_admin(Player player) {
		// Either node is enough, so arg.bypass grants whatever is_admin grants.
		if ((player.hasPermission("arg.admin")) || (player.hasPermission("arg.bypass"))) return true;

		return false;
	}

	public boolean can_config(Player player) {
		
		if (player.hasPermission("arg.config")) return true;
		
		return false;
	}
	
	public boolean can_build(Player player) {
		
		if (player.hasPermission("arg.build")) return true;
		
		return false;
	}
	
	public boolean can_give(Player player) {
		
		if (player.hasPermission("arg.give")) return true;
		
		return false;
	}
	
	public boolean can_claim(Player player) {
		
		if (player.hasPermission("arg.claim")) return true;
		
		return false;
	}
	
	public boolean user(Player player) {
		
		if (player.hasPermission("arg.claim")) return true;
		
		return true;
	}
	
	public boolean fire(Player player) {
		
		if (player.hasPermission("arg.fire")) return true;
		
		return false;
	}
	
	public boolean explode(Player player) {
		
		if (player.hasPermission("arg.explode")) return true;
		
		return false;
	}

	public boolean door(Player player) {
		
		if (player.hasPermission("arg.door")) return true;
		
		return false;
	}
	
	public boolean animal(Player player) {
		
		if (player.hasPermission("arg.animal")) return true;
		
		return false;
	}
	
	public boolean store(Player player) {
		
		// The node checked is arg.storage, not arg.store, so server permission files must use that
		// spelling.
		if (player.hasPermission("arg.storage")) return true;
		
		return false;
	}
	
	public boolean piston(Player player) {
		
		if (player.hasPermission("arg.piston")) return true;
		
		return false;
	}
	
	public boolean cartdestroy(Player player) {
		
		if (player.hasPermission("arg.cartdestroy")) return true;
		
		return false;
	}
	
	public boolean cartdrive(Player player) {
		
		if (player.hasPermission("arg.cartdrive")) return true;
		
		return false;
	}	
	
	public boolean redstone(Player player) {
		
		if (player.hasPermission("arg.redstone")) return true;
		
		return false;
	}
	


	
}
