/*
 * Enforces chunk claims against player actions. Bucket use, block interactions and right-clicks on
 * minecarts and sheep each ask the plugin's RegionHandler who owns the chunk, and most also read a
 * per-chunk protection flag through ConfigChunk. When CanBuildHere refuses the player, the handler
 * cancels the event and sends a red message. The interact handler also serves three held-item
 * tools: chunk info, unclaiming with an optional economy refund, and admin claiming. Join reads or
 * creates the player's database row through sqlHandler and fills RegionHandler's static
 * AutoClaimers and Messages sets, which onPlayerMove later reads; quit records the last-online
 * time and drops per-player state.
 */
package com.belvarix.arg.listener.player;

import com.belvarix.arg.ARG;
import com.belvarix.arg.ConfigChunk;
import com.belvarix.arg.OwnedChunk;
import com.belvarix.arg.RegionHandler;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.Player;
import org.bukkit.entity.Sheep;
import org.bukkit.entity.minecart.ExplosiveMinecart;
import org.bukkit.entity.minecart.HopperMinecart;
import org.bukkit.entity.minecart.PoweredMinecart;
import org.bukkit.entity.minecart.SpawnerMinecart;
import org.bukkit.entity.minecart.StorageMinecart;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class ARGPlayerListener implements Listener {
	/**
	 * Last chunk owner shown to each tracked player, keyed by the name as typed rather than
	 * lowercased; an empty string stands for an unowned chunk.
	 */
	private HashMap<String, String> OwnerNameChunk = new HashMap<String, String>();
	// last time (in seconds) a player was warned about a plate or tripwire; warnings repeat after 5 seconds
	private HashMap<Player, Long> PlateTrigger = new HashMap<Player, Long>();
	private final ARG plugin;
	/**
	 * Item type ids that onPlayerInteract compares with getType().getId() of the held item; they
	 * stay 0 until assigned.
	 */
	public static int infotool;
	public static int unclaimtool;
	public static int claimtool;
	/**
	 * Values written into a new player row on first join. default_autoclaim and default_messages
	 * also decide, when equal to 1, whether that new player enters AutoClaimers and Messages.
	 */
	public static int default_maxchunks;
	public static int default_timetoexpire;
	public static int default_autoclaim;
	public static int default_messages;

	public ARGPlayerListener(ARG plugin) {
		this.plugin = plugin;
	}

	/**
	 * Doubles backslashes and single quotes so a name can sit inside a single-quoted SQL literal:
	 * O'Neil becomes O''Neil and a\b becomes a\\b. Every query built in this listener passes the
	 * lowercased player name through it.
	 */
	private static String escapeSql(String value) {
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	@EventHandler
	public void onPlayerBucketEmpty(PlayerBucketEmptyEvent event) {
		// The chunk comes from the clicked block, not the player's position, so emptying into a
		// claim from outside it is still checked. No ConfigChunk flag is read here: any claim
		// blocks a player whom CanBuildHere rejects.
		Chunk newchunk = event.getBlockClicked().getChunk();
		Player player = event.getPlayer();
		String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);
		if (claimcheck != "") {
			if (plugin.RegionHandler.CanBuildHere(player, newchunk) == false) {
				event.setCancelled(true);
				player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by "
						+ claimcheck + ". You can't flood here.");
			}
		}
	}

	@EventHandler
	public void onPlayerBucketFill(PlayerBucketFillEvent event) {
		// Mirrors onPlayerBucketEmpty: a claimed chunk plus a CanBuildHere refusal cancels the
		// fill, whatever the chunk's liquid flag says.
		Chunk newchunk = event.getBlockClicked().getChunk();
		Player player = event.getPlayer();
		String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);
		if (claimcheck != "") {
			if (plugin.RegionHandler.CanBuildHere(player, newchunk) == false) {
				event.setCancelled(true);
				player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by "
						+ claimcheck + ". You can't steal liquid things here.");
			}
		}
	}

	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		// getClickedBlock is null for clicks into air, so everything below, the three tool checks
		// included, runs only when a block was hit.
		Block clickedblock = event.getClickedBlock();
		if (clickedblock != null) {
			Player player = event.getPlayer();
			// Pressure plates are guarded by the redstone flag; stepping on a plate reaches this
			// handler as a PHYSICAL action on the plate block.
			if (clickedblock.getType() == Material.WOOD_PLATE
					|| clickedblock.getType() == Material.STONE_PLATE) {
				OwnedChunk newchunk = new OwnedChunk(clickedblock.getChunk());
				String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);
				if (claimcheck != "") {
					if (new ConfigChunk(newchunk).redstone == 1) {
						if (plugin.RegionHandler.CanBuildHere(player, newchunk) == false) {
							// Throttles the warning to one per five seconds per player. For
							// example, warned at t=100: a trigger at t=103 gives seconds=2 and
							// stays silent; one at t=105 gives 0 and removes the entry, still
							// silently; the next trigger warns again and stores its own time.
							if (!PlateTrigger.containsKey(player)) {
								PlateTrigger.put(player, (new Date().getTime() / 1000));
								player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by " + claimcheck + ". You can't activate this plate.");
							} else {
								Long now = (new Date().getTime() / 1000);
								Long seconds = PlateTrigger.get(player) + 5 - now;
								if (seconds <= 0) {
									PlateTrigger.remove(player);
								}
							}
							// Both the block use and the whole event are denied on every trigger,
							// warned or not, so the plate stays inert while the message is
							// throttled.
							event.setUseInteractedBlock(Event.Result.DENY);
							event.setCancelled(true);
						}
					}
				}
			} else if (event.getClickedBlock().getType() == Material.SOIL) {
				OwnedChunk newchunk = new OwnedChunk(clickedblock.getChunk());
				String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);
				if (claimcheck != "") {
					if (plugin.RegionHandler.CanBuildHere(player, newchunk) == false) {
						event.setCancelled(true);
						player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by " + claimcheck + ". You can't destroy plants and soil here.");
					}
				}
			} else if (clickedblock.getType() == Material.CHEST
				|| clickedblock.getType() == Material.ENDER_CHEST
				|| clickedblock.getType() == Material.DISPENSER
				|| clickedblock.getType() == Material.FURNACE
				|| clickedblock.getType() == Material.BURNING_FURNACE
				|| clickedblock.getType() == Material.BREWING_STAND
				|| clickedblock.getType() == Material.CAULDRON
				|| clickedblock.getType() == Material.ANVIL
				|| clickedblock.getType() == Material.BEACON
				|| clickedblock.getType() == Material.TRAPPED_CHEST
				|| clickedblock.getType() == Material.HOPPER
				|| clickedblock.getType() == Material.DROPPER) {
				OwnedChunk newchunk = new OwnedChunk(clickedblock.getChunk());
				String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);
				if (claimcheck != "") {
					// Storage-like blocks fall under the store flag. The flag must be 1 before
					// CanBuildHere is even asked, so an owner can leave these open to everyone.
					if (new ConfigChunk(newchunk).store == 1) {
						if (plugin.RegionHandler.CanBuildHere(player, newchunk) == false) {
							event.setCancelled(true);
							player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by " + claimcheck + ". You can't access that.");
						}
					}
				}
			} else if (clickedblock.getType() == Material.WOODEN_DOOR
				|| clickedblock.getType() == Material.TRAP_DOOR
				|| clickedblock.getType() == Material.FENCE_GATE) {
				OwnedChunk newchunk = new OwnedChunk(clickedblock.getChunk());
				String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);
				if (claimcheck != "") {
					// Wooden doors, trapdoors and fence gates are guarded by the door flag.
					if (new ConfigChunk(newchunk).door == 1) {
						if (plugin.RegionHandler.CanBuildHere(player, newchunk) == false) {
							event.setCancelled(true);
							player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by " + claimcheck + ". You can't open this.");
						}
					}
				}
			} else if (clickedblock.getType() == Material.LEVER
				|| clickedblock.getType() == Material.STONE_BUTTON
				|| clickedblock.getType() == Material.WOOD_BUTTON) {
				OwnedChunk newchunk = new OwnedChunk(clickedblock.getChunk());
				String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);
				if (claimcheck != "") {
					// Levers and buttons share the redstone flag with plates but are not
					// throttled, so each refused click sends a message.
					if (new ConfigChunk(newchunk).redstone == 1) {
						if (plugin.RegionHandler.CanBuildHere(player, newchunk) == false) {
							event.setCancelled(true);
							player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by " + claimcheck + ". You can't do this.");
						}
					}
				}
			} else if (clickedblock.getType() == Material.DIODE
				|| clickedblock.getType() == Material.DIODE_BLOCK_ON
				|| clickedblock.getType() == Material.DIODE_BLOCK_OFF
				|| clickedblock.getType() == Material.REDSTONE_COMPARATOR
				|| clickedblock.getType() == Material.REDSTONE_COMPARATOR_OFF
				|| clickedblock.getType() == Material.REDSTONE_COMPARATOR_ON) {
				OwnedChunk newchunk = new OwnedChunk(clickedblock.getChunk());
				String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);
				if (claimcheck != "") {
					// Repeaters and comparators in every state also fall under the redstone flag,
					// so changing their delay or mode is refused.
					if (new ConfigChunk(newchunk).redstone == 1) {
						if (plugin.RegionHandler.CanBuildHere(player, newchunk) == false) {
							event.setCancelled(true);
							player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by " + claimcheck + ". You can't change redstone elements.");
						}
					}
				}
			} else if (clickedblock.getType().getId() == 137) {
				// 137 is the command block
				OwnedChunk newchunk = new OwnedChunk(clickedblock.getChunk());
				String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);
				if (claimcheck != "") {
					// The command block is tied to the store flag rather than to a flag of its
					// own.
					if (new ConfigChunk(newchunk).store == 1) {
						if (plugin.RegionHandler.CanBuildHere(player, newchunk) == false) {
							event.setCancelled(true);
							player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by " + claimcheck + ". You can't use that commandblock.");
						}
					}
				}
			} else if (clickedblock.getType() == Material.JUKEBOX) {
				OwnedChunk newchunk = new OwnedChunk(clickedblock.getChunk());
				String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);
				if (claimcheck != "") {
					// Jukebox, note block, bed and cake branches all reuse the store flag; only
					// the refusal message differs between them.
					if (new ConfigChunk(newchunk).store == 1) {
						if (plugin.RegionHandler.CanBuildHere(player, newchunk) == false) {
							event.setCancelled(true);
							player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by " + claimcheck + ". You can't use this Jukebox.");
						}
					}
				}
			} else if (clickedblock.getType() == Material.NOTE_BLOCK) {
				OwnedChunk newchunk = new OwnedChunk(clickedblock.getChunk());
				String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);
				if (claimcheck != "") {
					if (new ConfigChunk(newchunk).store == 1) {
						if (plugin.RegionHandler.CanBuildHere(player, newchunk) == false) {
							event.setCancelled(true);
							player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by " + claimcheck + ". You can't change the pitch.");
						}
					}
				}
			} else if (clickedblock.getType() == Material.BED_BLOCK) {
				OwnedChunk newchunk = new OwnedChunk(clickedblock.getChunk());
				String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);
				if (claimcheck != "") {
					if (new ConfigChunk(newchunk).store == 1) {
						if (plugin.RegionHandler.CanBuildHere(player, newchunk) == false) {
							event.setCancelled(true);
							player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by " + claimcheck + ". You can't sleep here. Get your own bed.");
						}
					}
				}
			} else if (clickedblock.getType() == Material.CAKE_BLOCK) {
				OwnedChunk newchunk = new OwnedChunk(clickedblock.getChunk());
				String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);
				if (claimcheck != "") {
					if (new ConfigChunk(newchunk).store == 1) {
						if (plugin.RegionHandler.CanBuildHere(player, newchunk) == false) {
							event.setCancelled(true);
							player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by " + claimcheck + ". You can't eat this cake.Bake your own.");
						}
					}
				}
			} else if (clickedblock.getType() == Material.TRIPWIRE) {
				// Only physical contact with the tripwire is checked; clicking it passes through
				// unchecked.
				if (event.getAction() == Action.PHYSICAL) {
					OwnedChunk newchunk = new OwnedChunk(clickedblock.getChunk());
					String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);
					if (claimcheck != "") {
						if (new ConfigChunk(newchunk).redstone == 1) {
							if (plugin.RegionHandler.CanBuildHere(player, newchunk) == false) {
								// Same five-second throttle as pressure plates, sharing one
								// PlateTrigger entry. A plate warning therefore also silences
								// tripwire warnings, and the reverse, until it expires.
								if (!PlateTrigger.containsKey(player)) {
									PlateTrigger.put(player,(new Date().getTime() / 1000));
									player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by "+ claimcheck + ". You can't activate tripwires here.");
								} else {
									Long now = (new Date().getTime() / 1000);
									Long seconds = PlateTrigger.get(player) + 5 - now;
									if (seconds <= 0) {
										PlateTrigger.remove(player);
									}
								}
								// Unlike the plate branch, only the event is cancelled;
								// setUseInteractedBlock is left unchanged.
								event.setCancelled(true);
							}
						}
					}
				}
			}

			// The tool checks sit outside the block-type chain, so they run after any branch
			// above, even one that cancelled the event. The info tool needs pt.user and a right
			// click on a block, and it sends nothing for an unclaimed chunk.
			if (event.getPlayer().getItemInHand().getType().getId() == infotool) {
				if (plugin.pt.user(player)) {
					OwnedChunk newchunk = new OwnedChunk(clickedblock.getChunk());
					String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);
					if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
						if (claimcheck != "") {
							Chunk targetchunk = event.getClickedBlock().getChunk();
							// Each flag is read from a separately built ConfigChunk of the same
							// chunk. A value of 1 puts that protection in the list; any other
							// value leaves it out.
							Integer store = new ConfigChunk(newchunk).store;
							Integer fire = new ConfigChunk(newchunk).fire;
							Integer explode = new ConfigChunk(newchunk).explode;
							Integer door = new ConfigChunk(newchunk).door;
							Integer piston = new ConfigChunk(newchunk).piston;
							Integer redstone = new ConfigChunk(newchunk).redstone;
							Integer animal = new ConfigChunk(newchunk).animal;
							Integer cartdestroy = new ConfigChunk(newchunk).cartdestroy;
							Integer cartdrive = new ConfigChunk(newchunk).cartdrive;
							Integer liquid = new ConfigChunk(newchunk).liquid;
							// sendchunkinfo runs first, so its output comes before the list of
							// enabled protections.
							plugin.RegionHandler.sendchunkinfo(player,targetchunk);
							player.sendMessage(ChatColor.RED + "[ARG] Enabled protections in this chunk:");
							if (animal == 1) {
								player.sendMessage("Animal Protection");
							}
							if (cartdestroy == 1) {
								player.sendMessage("Cartdestroy Protection");
							}
							if (cartdrive == 1) {
								player.sendMessage("Cartdrive Protection");
							}
							if (door == 1) {
								player.sendMessage("Door Protection");
							}
							if (explode == 1) {
								player.sendMessage("Eplosion Protection");
							}
							if (fire == 1) {
								player.sendMessage("Fire Protection");
							}
							if (piston == 1) {
								player.sendMessage("Piston Protection");
							}
							if (redstone == 1) {
								player.sendMessage("Redstone Protection");
							}
							if (store == 1) {
								player.sendMessage("Storage Protection");
							}
							if (liquid == 1) {
								player.sendMessage("Liquid Protection");
							}
						}
					}
				}
			}
			if (event.getPlayer().getItemInHand().getType().getId() == unclaimtool) {
				if (plugin.pt.user(player)) {
					if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
						Chunk targetchunk = event.getClickedBlock().getChunk();
						OwnedChunk newchunk = new OwnedChunk(targetchunk);
						String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);
						// The refund needs an economy to be present, the clicking player to be the
						// recorded owner (compared case-insensitively), and the player not to be
						// an admin; the amount is the "Unclaim refund" integer from ecoconf. It is
						// paid before unClaimChunk runs.
						if (ARG.economy != null) {
							if (claimcheck.equalsIgnoreCase(player.getName())) {
								if (!plugin.pt.is_admin(player)) {
									ARG.economy.depositPlayer(player.getName(), plugin.ecoconf.getInt("Unclaim refund"));
									player.sendMessage(ChatColor.YELLOW + "[ARG] You got "+ ARG.economy.format(plugin.ecoconf.getInt("Unclaim refund"))+ " refunded for unclaiming a chunk.");
								}
							}
						}
						// Called for any right-click with the unclaim tool by a pt.user player,
						// whether or not a refund was paid.
						plugin.RegionHandler.unClaimChunk(player, targetchunk);
					}
				}
			}
			if (event.getPlayer().getItemInHand().getType().getId() == claimtool) {
				// The claim tool is gated only by pt.is_admin; ordinary players get no claiming
				// from this tool.
				if (plugin.pt.is_admin(player)) {
					if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
						Chunk targetchunk = event.getClickedBlock().getChunk();
						plugin.RegionHandler.claimChunk(player, targetchunk);
					}
				}
			}
		}
	}

	@EventHandler
	public void onPlayerInteractWithStorageCart(PlayerInteractEntityEvent event) {
		// Several handlers receive the same PlayerInteractEntityEvent. Each returns early unless
		// the clicked entity is of its own type.
		if (!(event.getRightClicked() instanceof StorageMinecart)) {
			return;
		}
		Player player = event.getPlayer();
		// The cart is judged by the chunk of the block at its current location, not by who placed
		// it.
		OwnedChunk newchunk = new OwnedChunk(event.getRightClicked().getLocation().getBlock().getChunk());
		String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);
		if (claimcheck != "") {
			if (new ConfigChunk(newchunk).store == 1) {
				if (plugin.RegionHandler.CanBuildHere(player, newchunk) == false) {
					event.setCancelled(true);
					player.sendMessage(ChatColor.RED + "[ARG] Storage Minecart owned by " + claimcheck + ". can't steal here.");
				}
			}
		}
	}
	@EventHandler
	public void onPlayerInteractWithPoweredCart(PlayerInteractEntityEvent event) {
		if (!(event.getRightClicked() instanceof PoweredMinecart)) {
			return;
		}
		Player player = event.getPlayer();
		OwnedChunk newchunk = new OwnedChunk(event.getRightClicked().getLocation().getBlock().getChunk());
		String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);
		if (claimcheck != "") {
			// Powered carts are guarded by the store flag, not by cartdrive.
			if (new ConfigChunk(newchunk).store == 1) {
				if (plugin.RegionHandler.CanBuildHere(player, newchunk) == false) {
					event.setCancelled(true);
					player.sendMessage(ChatColor.RED + "[ARG] Powered Minecart owned by " + claimcheck + ". You can't use it.");
				}
			}
		}
	}
	
	@EventHandler
	public void onPlayerInteractWithMinecart(PlayerInteractEntityEvent event) {
		// Only plain carts pass this filter: every listed subtype returns early. Rideable carts
		// therefore fall under cartdrive, while storage, powered and hopper carts have their own
		// handlers, and spawner and explosive carts are checked by none of these.
		if (!(event.getRightClicked() instanceof Minecart)|| event.getRightClicked() instanceof PoweredMinecart|| event.getRightClicked() instanceof StorageMinecart|| event.getRightClicked() instanceof HopperMinecart|| event.getRightClicked() instanceof SpawnerMinecart|| event.getRightClicked() instanceof ExplosiveMinecart) {
			return;
		}
		Player player = event.getPlayer();
		OwnedChunk newchunk = new OwnedChunk(event.getRightClicked().getLocation().getBlock().getChunk());
		String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);
		if (claimcheck != "") {
			if (new ConfigChunk(newchunk).cartdrive == 1) {
				if (plugin.RegionHandler.CanBuildHere(player, newchunk) == false) {
					event.setCancelled(true);
					player.sendMessage(ChatColor.RED + "[ARG] Minecart owned by " + claimcheck + ". You can't drive it.");
				}
			}
		}
	}

	@EventHandler
	public void onPlayerInteractWithHopperCart(PlayerInteractEntityEvent event) {
		if (!(event.getRightClicked() instanceof HopperMinecart)) {
			return;
		}
		Player player = event.getPlayer();
		OwnedChunk newchunk = new OwnedChunk(event.getRightClicked().getLocation().getBlock().getChunk());
		String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);
		if (claimcheck != "") {
			if (new ConfigChunk(newchunk).store == 1) {
				if (plugin.RegionHandler.CanBuildHere(player, newchunk) == false) {
					event.setCancelled(true);
					player.sendMessage(ChatColor.RED + "[ARG] Hopper Minecart owned by " + claimcheck + ". You can't steal here.");
				}
			}
		}
	}

	@EventHandler
	public void onPlayerInteractWithSheep(PlayerInteractEntityEvent event) {
		if (!(event.getRightClicked() instanceof Sheep)) {
			return;
		}
		Player player = event.getPlayer();
		OwnedChunk newchunk = new OwnedChunk(event.getRightClicked().getLocation().getBlock().getChunk());
		String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);
		if (claimcheck != "") {
			// With the animal flag set, any right-click on a sheep in the claim is cancelled for
			// non-builders, not only shearing.
			if (new ConfigChunk(newchunk).animal == 1) {
				if (plugin.RegionHandler.CanBuildHere(player, newchunk) == false) {
					event.setCancelled(true);
					player.sendMessage(ChatColor.RED + "[ARG] Sheep stands in chunk from " + claimcheck + ". You can't sheer it.");
				}
			}
		}
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		// The newer-version notice appears only when version checking is on, the plugin is not up
		// to date, and the player holds arg.version.
		if (ARG.default_versioncheck && !ARG.uptodate) {
			if (player.hasPermission("arg.version")) {
				player.sendMessage(ChatColor.RED+ "[AutoRegionGuard] There is a newer version ("+ ChatColor.GREEN+ "v"+ plugin.newversion+ ChatColor.RED+ ") available. Please check http://dev.bukkit.org/bukkit-mods/autoregionguard/");
			}
		}
		// Defaults of 0 mean that a player whose row could not be read joins neither set unless a
		// new row was inserted below.
		Integer player_id = 0;
		Integer autoclaim = 0;
		Integer move_info = 0;
		ResultSet player_result;
		// Both sides are lowercased, so the stored nick matches whatever capitalisation the player
		// logs in with; only the first row returned is read.
		String query = "SELECT id_player, LOWER(nick) AS nick, max_chunks,autoclaim,move_info FROM player WHERE LOWER(nick)='"+ escapeSql(player.getName().toLowerCase()) + "'";
		player_result = plugin.sqlHandler.sqlQuery(query);
		try {
			if (player_result != null) {
				if (player_result.next()) {
					player_id = player_result.getInt("id_player");
					autoclaim = player_result.getInt("autoclaim");
					move_info = player_result.getInt("move_info");
				}
				player_result.close();
			} else {
				player_id = -1;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			player_id = -1;
		}
		// Ids start at 1. The value stays 0 when the query found no row, which leads to inserting a
		// new row. A query that returned null or threw sets it to -1, and no row is written.
		if (player_id >= 1) {
			plugin.sqlHandler.commandQuery("UPDATE player SET last_logged=NOW() WHERE LOWER(nick)='"+ escapeSql(player.getName().toLowerCase()) + "';");
		} else if (player_id == 0) {
			plugin.sqlHandler.commandQuery("INSERT INTO player SET nick='"+ escapeSql(player.getName().toLowerCase()) + "', max_chunks='"
				+ default_maxchunks + "',autoclaim='"
				+ default_autoclaim + "',move_info='"
				+ default_messages + "',expire_time='"
				+ default_timetoexpire + "'"+ ",last_logged=NOW() ;");
			// The freshly inserted row is not read back, so the in-memory flags take the
			// configured defaults directly.
			autoclaim = default_autoclaim;
			move_info = default_messages;
		}
		// Runs for every joining player, even when the database lookup failed.
		plugin.RegionHandler.updateLastOnline(player);
		if (autoclaim == 1) {
			String playername = player.getName().toLowerCase();
			// Names go into both sets lowercased; onPlayerMove checks Messages with the same
			// lowercasing.
			RegionHandler.AutoClaimers.add(playername);
		}
		if (move_info == 1) {
			String playername = player.getName().toLowerCase();

			RegionHandler.Messages.add(playername);
		}
		if (event.getPlayer().hasPermission("arg.version")) {
			// With DownloadUpdate false, the player is told where to get the update; otherwise the
			// update is reported as already applied and awaiting a restart.
			if (plugin.UPDATE) {
				if (!plugin.updateconf.getBoolean("DownloadUpdate")) {
					player.sendMessage(ChatColor.DARK_PURPLE+ "There is an update available for AutoRegionGuard.");
					player.sendMessage(ChatColor.DARK_PURPLE+ "Version: "+ ChatColor.GRAY + plugin.NAME);
					player.sendMessage(ChatColor.DARK_PURPLE+ "Visit "+ ChatColor.GRAY + "http://dev.bukkit.org/bukkit-plugins/autoregionguard/"+ ChatColor.DARK_PURPLE+ " if you would like to download it.");
					player.sendMessage(ChatColor.DARK_PURPLE+ "If you want to use the auto-updater in the future, check the updater.yml of AutoRegionGuard.");
				} else {
					player.sendMessage(ChatColor.DARK_PURPLE+ "AutoRegionGuard was automatically updated to "+ ChatColor.GRAY + plugin.NAME);
					player.sendMessage(ChatColor.DARK_PURPLE+ "Don't forget to restart your server if you want to use the new version.");
				}
			}
		}
	}

	@EventHandler
	public void onPlayerMove(PlayerMoveEvent event) {
		Player player = event.getPlayer();
		// Only players in Messages are tracked. Each move event looks up the owner, but a message
		// is sent only when that owner differs from the one stored for the player.
		if (RegionHandler.Messages.contains(player.getName().toLowerCase())) {
			Chunk current_chunk = event.getPlayer().getLocation().getBlock().getChunk();
			String owner = plugin.RegionHandler.ClaimCheck(current_chunk);
			// Seeds an empty last owner on the first tracked move, so entering a claim from
			// anywhere announces it.
			if (OwnerNameChunk.get(player.getName()) == null) {
				OwnerNameChunk.put(player.getName(), "");
			}
			// This branch handles a chunk that ClaimCheck reports as unowned. Example: stored
			// "alex", now unowned, so "No owned Chunk." is sent and "" is stored; further moves
			// through unowned land stay silent.
			if (owner == "") {
				String last_owner = OwnerNameChunk.get(player.getName());
				if (last_owner != null && last_owner != "") {
					player.sendMessage(ChatColor.RED + "[ARG] No owned Chunk.");
				} else {
					OwnerNameChunk.put(player.getName(), "");
				}
			} else {
				// Compared case-insensitively, so walking between two chunks of the same owner
				// stays silent. Going from alex's chunk to bob's sends "Chunk owned by bob."
				if (!owner.equalsIgnoreCase(OwnerNameChunk.get(player.getName()))) {
					player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by "+ owner + ".");
				}
			}
			// The latest owner is always stored, which is what the next move event compares
			// against.
			OwnerNameChunk.put(player.getName(), owner);
		}
	}

	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		Player player = event.getPlayer();
		// The whole cleanup, including the database update, runs only when pt.user accepts the
		// player.
		if (plugin.pt.user(player)) {
			plugin.RegionHandler.updateLastOnline(player);
			plugin.RegionHandler.removeClaimer(player);
			// Dropping the throttle entry means a player who rejoins is warned on their first
			// plate or tripwire trigger.
			if (PlateTrigger.containsKey(player)) {
				PlateTrigger.remove(player);
			}
			// Writes last_logged with the same lowercased name match used at join.
			plugin.sqlHandler.commandQuery("UPDATE player SET last_logged=NOW() WHERE LOWER(nick)='"+ escapeSql(player.getName().toLowerCase()) + "';");
		}
	}
}
