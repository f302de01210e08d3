/*
 * Enforces chunk claims on player actions: bucket use, clicks on protected blocks, right-clicks on
 * minecarts and sheep, and tool clicks that show or remove a claim. Each guard asks
 * plugin.RegionHandler.ClaimCheck for the chunk's owner name. For most block and entity kinds it
 * then reads a ConfigChunk flag, and when that flag is 1 and CanBuildHere is false it cancels the
 * event and sends a red message. Login reads or inserts the player's database row and fills the
 * shared RegionHandler.AutoClaimers and Messages sets from its autoclaim and move_info values.
 * Quit removes the player from those sets again and stamps last_logged, and move events use
 * Messages to announce owner changes.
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
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class ARGPlayerListener implements Listener {

	/**
	 * Last owner name seen per player by onPlayerMove, with "" for an unclaimed chunk. It is keyed
	 * by getName with case kept, while the Messages set is keyed by the lower-cased name.
	 */
	private HashMap<String, String> OwnerNameChunk = new HashMap<String, String>();

	/**
	 * Epoch second of the last plate or tripwire warning sent to each player. While a player has
	 * an entry, further denials send no message. The entry is dropped on the first trigger at
	 * least five seconds later, or at quit.
	 */
	private HashMap<Player, Long> PlateTrigger = new HashMap<Player, Long>();

	private final ARG plugin;

	/**
	 * Item type ids compared with the id of the item in hand in onPlayerInteract: infotool prints
	 * the chunk's info, and unclaimtool unclaims the chunk.
	 */
	public static int infotool;
	public static int unclaimtool;
	/**
	 * Values written into a newly inserted player row. On that first login, default_autoclaim and
	 * default_messages also decide whether the player joins AutoClaimers and Messages; only 1 adds
	 * them.
	 */
	public static int default_maxchunks;
	public static int default_timetoexpire;
	public static int default_autoclaim;
	public static int default_messages;

	public ARGPlayerListener(ARG plugin) {
		super();
		this.plugin = plugin;
	}

	// Escapes a value for use inside a single-quoted SQL string literal.
	private static String escapeSql(String value) {
		// Backslashes are doubled, then each single quote becomes two, so o'k becomes o''k. A null
		// value throws NullPointerException.
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * 1. restricts emptying buckets in foreign chunks
	 * 
	 * */
	@EventHandler
	public void onPlayerBucketEmpty(PlayerBucketEmptyEvent event) {

		// Bucket handlers pass the raw Chunk and read no ConfigChunk flag. Emptying is therefore
		// refused in any claimed chunk the player can't build in, whatever that chunk's protection
		// settings are.
		Chunk newchunk = event.getBlockClicked().getChunk();
		Player player = event.getPlayer();

		String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);

		// The ClaimCheck result is compared with the "" literal. Any other value is treated as an
		// owner name and shown in the message.
		if (claimcheck != "" && !plugin.RegionHandler.CanBuildHere(player, newchunk)) {
			event.setCancelled(true);
			player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by " + claimcheck + ". You can't flood here.");
			return;
		}

	}

	/**
	 * 2. restricts filling buckets in foreign chunks
	 * 
	 * */
	@EventHandler
	public void onPlayerBucketFill(PlayerBucketFillEvent event) {

		// Works like onPlayerBucketEmpty: only ownership and CanBuildHere decide, with no config
		// flag.
		Chunk newchunk = event.getBlockClicked().getChunk();
		Player player = event.getPlayer();

		String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);

		if (claimcheck != "" && !plugin.RegionHandler.CanBuildHere(player, newchunk)) {
			event.setCancelled(true);
			player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by " + claimcheck + ". You can't steal liquid things here.");
			return;
		}

	}

	/**
	 * 3. Restricts redstone activation
	 * <ul>
	 * <li>Pressure plate</li>
	 * <li>redstone repeater</li>
	 * <li>diode</li>
	 * <li>Comparator</li>
	 * <li>lever</li>
	 * <li>stonebutton</li>
	 * <li>woodenbutton</li>
	 * </ul>
	 * 4. restricts soil interaction / plant planting
	 * 5. restricts storage access
	 * <ul>
	 * <li>chest</li>
	 * <li>ender chest</li>
	 * <li>Dispenser</li>
	 * <li>furnace</li>
	 * <li>brewing stand</li>
	 * <li>cauldron</li>
	 * <li>anvil</li>
	 * <li>beacon</li>
	 * <li>trapped chest</li>
	 * <li>hopper</li>
	 * <li>dropper</li>
	 * </ul>
	 * 6. restricts door access
	 * <ul>
	 * <li>wooden door</li>
	 * <li>trap door</li>
	 * <li>fence gate</li>
	 * </ul>
	 * 7. restricts
	 * <ul>
	 * <li>jukebox</li>
	 * <li>noteblock</li>
	 * <li>pitch interaction</li>
	 * <li>bed sleeping interaction</li>
	 * <li>cake block interaction / eat cake</li>
	 * <li>commandblock</li>
	 * </ul>
	 * 8. Tripwire is only checked for {@code Action.PHYSICAL}.
	 * 
	 * */
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {

		// A click with no block, such as a click in the air, gives null, and the whole method,
		// including the tool section, is skipped.
		Block clickedblock = event.getClickedBlock();

		if (clickedblock != null) {

			// The type tests below form one else-if chain, so only the first matching branch runs.
			// Each branch builds its own OwnedChunk, and only a claimed chunk gets a ConfigChunk
			// whose redstone, store or door flag is read.
			Player player = event.getPlayer();

			// <RedstoneProtection>
			if (clickedblock.getType() == Material.WOOD_PLATE || clickedblock.getType() == Material.STONE_PLATE) {

				// chunk-config check
				OwnedChunk newchunk = new OwnedChunk(clickedblock.getChunk());
				String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);
				if (claimcheck != "") {

					ConfigChunk chunkCfg = new ConfigChunk(newchunk);

					// Plates follow the redstone flag. Every denied step gets both DENY for the
					// block and cancellation, while only the chat message is throttled through
					// PlateTrigger.
					if (chunkCfg.redstone == 1 && !plugin.RegionHandler.CanBuildHere(player, newchunk)) {

						// some nasty handling for smybody clicked plate too
						// long...

						if (!PlateTrigger.containsKey(player)) {
							// Example: a first denied step at second 100 stores 100 and sends the
							// message. Steps at 101 to 104 find the entry and stay silent.
							PlateTrigger.put(player, ((new Date()).getTime() / 1000));
							player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by " + claimcheck + ". You can't activate this plate.");
						} else {

							Long now = ((new Date()).getTime() / 1000);
							// seconds is the time left in the five-second window: stored 100 and
							// now 103 gives 2, so the entry is kept. At 105 it gives 0 and the
							// entry is removed, but that event still sends nothing; the next
							// denied step warns again.
							Long seconds = ((PlateTrigger.get(player) + 5) - now);

							if (seconds <= 0) {
								PlateTrigger.remove(player);
							}

						}

						event.setUseInteractedBlock(Event.Result.DENY);
						event.setCancelled(true);
					}
				}

			} else if (event.getClickedBlock().getType() == Material.SOIL) {
				// Soil / PlantACidental destroy
				OwnedChunk newchunk = new OwnedChunk(clickedblock.getChunk());
				// Soil reads no ConfigChunk flag, so in a claimed chunk any player who can't build
				// is refused.
				String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);
				if (claimcheck != "") {
					if (!plugin.RegionHandler.CanBuildHere(player, newchunk)) {
						event.setCancelled(true);
						player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by " + claimcheck + ". You can't destroy plants and soil here.");
					}
				}

			} else if (clickedblock.getType() == Material.CHEST || clickedblock.getType() == Material.ENDER_CHEST || clickedblock.getType() == Material.DISPENSER
					|| clickedblock.getType() == Material.FURNACE || clickedblock.getType() == Material.BURNING_FURNACE || clickedblock.getType() == Material.BREWING_STAND
					|| clickedblock.getType() == Material.CAULDRON || clickedblock.getType() == Material.ANVIL || clickedblock.getType() == Material.BEACON
					|| clickedblock.getType() == Material.TRAPPED_CHEST || clickedblock.getType() == Material.HOPPER || clickedblock.getType() == Material.DROPPER) {

				// chunk-config check
				OwnedChunk newchunk = new OwnedChunk(clickedblock.getChunk());
				// Containers and workstations all use the store flag. BURNING_FURNACE is listed
				// next to FURNACE so that a lit furnace is covered too.
				String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);
				if (claimcheck != "") {

					ConfigChunk chunkCfg = new ConfigChunk(newchunk);

					if (chunkCfg.store == 1 && !plugin.RegionHandler.CanBuildHere(player, newchunk)) {
						event.setCancelled(true);
						player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by " + claimcheck + ". You can't access that.");
					}
				}
			} else if (clickedblock.getType() == Material.WOODEN_DOOR || clickedblock.getType() == Material.TRAP_DOOR || clickedblock.getType() == Material.FENCE_GATE) {

				// chunk-config check
				OwnedChunk newchunk = new OwnedChunk(clickedblock.getChunk());
				String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);
				if (claimcheck != "") {

					ConfigChunk chunkCfg = new ConfigChunk(newchunk);

					// Wooden doors, trap doors and fence gates use the door flag.
					if (chunkCfg.door == 1 && !plugin.RegionHandler.CanBuildHere(player, newchunk)) {
						event.setCancelled(true);
						player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by " + claimcheck + ". You can't open this.");
					}
				}

			} else if (clickedblock.getType() == Material.LEVER || clickedblock.getType() == Material.STONE_BUTTON || clickedblock.getType() == Material.WOOD_BUTTON) {

				// chunk-config check
				OwnedChunk newchunk = new OwnedChunk(clickedblock.getChunk());
				String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);

				if (claimcheck != "") {

					ConfigChunk chunkCfg = new ConfigChunk(newchunk);

					// Levers and buttons share the redstone flag with plates, but they are not
					// throttled: every denied click sends a message.
					if (chunkCfg.redstone == 1 && !plugin.RegionHandler.CanBuildHere(player, newchunk)) {
						event.setCancelled(true);
						player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by " + claimcheck + ". You can't do this.");
					}
				}

			} else if (clickedblock.getType() == Material.DIODE || clickedblock.getType() == Material.DIODE_BLOCK_ON || clickedblock.getType() == Material.DIODE_BLOCK_OFF || clickedblock.getType() == Material.REDSTONE_COMPARATOR || clickedblock.getType() == Material.REDSTONE_COMPARATOR_OFF
					|| clickedblock.getType() == Material.REDSTONE_COMPARATOR_ON) {

				// chunk-config check
				OwnedChunk newchunk = new OwnedChunk(clickedblock.getChunk());
				String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);

				if (claimcheck != "") {

					ConfigChunk chunkCfg = new ConfigChunk(newchunk);

					// Repeaters and comparators are matched in their item, on and off forms, and
					// all fall under the redstone flag.
					if (chunkCfg.redstone == 1 && !plugin.RegionHandler.CanBuildHere(player, newchunk)) {
						event.setCancelled(true);
						player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by " + claimcheck + ". You can't change redstone elements.");
					}
				}

			} else if (clickedblock.getType().getId() == 137) {

				// chunk-config check
				OwnedChunk newchunk = new OwnedChunk(clickedblock.getChunk());
				// The block with type id 137 is matched by its raw id rather than a Material
				// constant. It is guarded by the store flag.
				String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);

				if (claimcheck != "") {

					ConfigChunk chunkCfg = new ConfigChunk(newchunk);

					if (chunkCfg.store == 1 && !plugin.RegionHandler.CanBuildHere(player, newchunk)) {
						event.setCancelled(true);
						player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by " + claimcheck + ". You can't use that commandblock.");
					}
				}

			} else if (clickedblock.getType() == Material.JUKEBOX) {

				// chunk-config check
				OwnedChunk newchunk = new OwnedChunk(clickedblock.getChunk());
				String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);

				if (claimcheck != "") {

					ConfigChunk chunkCfg = new ConfigChunk(newchunk);

					// The jukebox, note block, bed and cake branches also use the store flag
					// rather than a flag of their own. Only their messages differ.
					if (chunkCfg.store == 1 && !plugin.RegionHandler.CanBuildHere(player, newchunk)) {
						event.setCancelled(true);
						player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by " + claimcheck + ". You can't use this Jukebox.");
					}
				}

			} else if (clickedblock.getType() == Material.NOTE_BLOCK) {

				// chunk-config check
				OwnedChunk newchunk = new OwnedChunk(clickedblock.getChunk());
				String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);

				if (claimcheck != "") {

					ConfigChunk chunkCfg = new ConfigChunk(newchunk);

					if (chunkCfg.store == 1 && !plugin.RegionHandler.CanBuildHere(player, newchunk)) {
						event.setCancelled(true);
						player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by " + claimcheck + ". You can't change the pitch.");
					}
				}

			} else if (clickedblock.getType() == Material.BED_BLOCK) {

				// chunk-config check
				OwnedChunk newchunk = new OwnedChunk(clickedblock.getChunk());
				String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);

				if (claimcheck != "") {

					ConfigChunk chunkCfg = new ConfigChunk(newchunk);

					if (chunkCfg.store == 1 && !plugin.RegionHandler.CanBuildHere(player, newchunk)) {
						event.setCancelled(true);
						player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by " + claimcheck + ". You can't sleep here. Get your own bed.");
					}
				}

			} else if (clickedblock.getType() == Material.CAKE_BLOCK) {

				// chunk-config check
				OwnedChunk newchunk = new OwnedChunk(clickedblock.getChunk());
				String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);

				if (claimcheck != "") {

					ConfigChunk chunkCfg = new ConfigChunk(newchunk);

					if (chunkCfg.store == 1 && !plugin.RegionHandler.CanBuildHere(player, newchunk)) {
						event.setCancelled(true);
						player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by " + claimcheck + ". You can't eat this cake.Bake your own.");
					}
				}

			} else if ((clickedblock.getType() == Material.TRIPWIRE) && (event.getAction() == Action.PHYSICAL)) {

				// chunk-config check
				OwnedChunk newchunk = new OwnedChunk(clickedblock.getChunk());
				// The tripwire is checked only for Action.PHYSICAL, so other actions on it match
				// no branch of the chain. It shares the PlateTrigger map with plates, so a plate
				// warning also silences a tripwire warning within the same five seconds.
				String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);

				if (claimcheck != "") {

					ConfigChunk chunkCfg = new ConfigChunk(newchunk);

					if (chunkCfg.redstone == 1 && !plugin.RegionHandler.CanBuildHere(player, newchunk)) {

						// some nasty handling for smybody clicked plate too
						// long...

						if (!PlateTrigger.containsKey(player)) {
							PlateTrigger.put(player, ((new Date()).getTime() / 1000));
							player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by " + claimcheck + ". You can't activate tripwires here.");
						} else {

							Long now = ((new Date()).getTime() / 1000);
							Long seconds = ((PlateTrigger.get(player) + 5) - now);

							if (seconds <= 0) {
								PlateTrigger.remove(player);
							}

						}
						// Unlike the plate branch, only setCancelled is applied here, with no DENY
						// for the block.
						event.setCancelled(true);
					}
				}
			}
			// </RedstoneProtection>

			// <ARG-Tool>
			if (plugin.pt.user(player)) {

				// The tool section runs after the protection chain even when the event was
				// cancelled above. Both tools reuse this one ClaimCheck result.
				OwnedChunk newchunk = new OwnedChunk(clickedblock.getChunk());
				String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);

				// Info is shown only for a right click on a block with the info tool in a claimed
				// chunk. Unclaimed chunks print nothing at all.
				if (event.getPlayer().getItemInHand().getType().getId() == infotool && event.getAction() == Action.RIGHT_CLICK_BLOCK && claimcheck != "") {

					Chunk targetchunk = event.getClickedBlock().getChunk();

					ConfigChunk chunkcfg = new ConfigChunk(newchunk);

					Integer store = chunkcfg.store;
					Integer fire = chunkcfg.fire;
					Integer explode = chunkcfg.explode;
					Integer door = chunkcfg.door;
					Integer piston = chunkcfg.piston;
					Integer redstone = chunkcfg.redstone;
					Integer animal = chunkcfg.animal;
					Integer cartdestroy = chunkcfg.cartdestroy;
					Integer cartdrive = chunkcfg.cartdrive;

					// Owner details come first from sendchunkinfo. After that, each flag equal to
					// 1 is listed by name, and flags with any other value are skipped.
					plugin.RegionHandler.sendchunkinfo(player, targetchunk);

					player.sendMessage(ChatColor.RED + "[ARG] Enabled protections in this chunk:");

					if (animal == 1)
						player.sendMessage("Animal Protection");
					if (cartdestroy == 1)
						player.sendMessage("Cartdestroy Protection");
					if (cartdrive == 1)
						player.sendMessage("Cartdrive Protection");
					if (door == 1)
						player.sendMessage("Door Protection");
					if (explode == 1)
						player.sendMessage("Eplosion Protection");
					if (fire == 1)
						player.sendMessage("Fire Protection");
					if (piston == 1)
						player.sendMessage("Piston Protection");
					if (redstone == 1)
						player.sendMessage("Redstone Protection");
					if (store == 1)
						player.sendMessage("Storage Protection");

				}

				// The unclaim tool doesn't test claimcheck against "". A right click with it in
				// any chunk reaches unClaimChunk.
				if (plugin.pt.user(player) && event.getPlayer().getItemInHand().getType().getId() == unclaimtool && event.getAction() == Action.RIGHT_CLICK_BLOCK) {

					Chunk targetchunk = event.getClickedBlock().getChunk();

					// A refund is paid only when an economy is present and the owner name equals
					// the player's name ignoring case. The amount is the integer "Unclaim refund"
					// from plugin.ecoconf. It is deposited before unClaimChunk is called and
					// doesn't depend on that call.
					if (ARG.economy != null) {
						if (claimcheck.equalsIgnoreCase(player.getName())) {
							ARG.economy.depositPlayer(player.getName(), plugin.ecoconf.getInt("Unclaim refund"));
							player.sendMessage(ChatColor.YELLOW + "[ARG] You got " + ARG.economy.format(plugin.ecoconf.getInt("Unclaim refund")) + " refunded for unclaiming a chunk.");
						}
					}
					plugin.RegionHandler.unClaimChunk(player, targetchunk);
				}

			}
			// </ARG-Tool>
		}
	}

	/**
	 * 9. restrict minecart interaction
	 * 
	 * */
	@EventHandler
	public void onPlayerInteractWithStorageCart(PlayerInteractEntityEvent event) {

		// Every PlayerInteractEntityEvent reaches all five entity handlers, and each returns at
		// once unless the clicked entity is its kind. The chunk checked is the one holding the
		// entity's block location.
		if (!(event.getRightClicked() instanceof StorageMinecart)) {
			return;
		}

		Player player = event.getPlayer();

		// chunk-config check
		OwnedChunk newchunk = new OwnedChunk(event.getRightClicked().getLocation().getBlock().getChunk());
		String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);

		if (claimcheck != "") {

			ConfigChunk chunkCfg = new ConfigChunk(newchunk);

			if (chunkCfg.store == 1 && !plugin.RegionHandler.CanBuildHere(player, newchunk)) {
				event.setCancelled(true);
				player.sendMessage(ChatColor.RED + "[ARG] Storage Minecart owned by " + claimcheck + ". can't steal here.");
			}
		}

	}

	/**
	 * 10. restrict minecart interaction
	 * 
	 * */
	@EventHandler
	public void onPlayerInteractWithPoweredCart(PlayerInteractEntityEvent event) {

		// Powered minecarts are guarded by the store flag, not by cartdrive.
		if (!(event.getRightClicked() instanceof PoweredMinecart)) {
			return;
		}

		Player player = event.getPlayer();

		// chunk-config check
		OwnedChunk newchunk = new OwnedChunk(event.getRightClicked().getLocation().getBlock().getChunk());
		String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);

		if (claimcheck != "") {

			ConfigChunk chunkCfg = new ConfigChunk(newchunk);

			if (chunkCfg.store == 1 && !plugin.RegionHandler.CanBuildHere(player, newchunk)) {
				event.setCancelled(true);
				player.sendMessage(ChatColor.RED + "[ARG] Powered Minecart owned by " + claimcheck + ". You can't use it.");
			}
		}

	}

	/**
	 * 11. restrict minecart interaction
	 * 
	 * */
	@EventHandler
	public void onPlayerInteractWithMinecart(PlayerInteractEntityEvent event) {

		// Only plain minecarts get past this test, since the five listed subtypes return here.
		// Explosive and spawner minecarts match none of the entity handlers, so they get no check.
		if (!(event.getRightClicked() instanceof Minecart) || (event.getRightClicked() instanceof PoweredMinecart) || (event.getRightClicked() instanceof StorageMinecart) || (event.getRightClicked() instanceof HopperMinecart) || (event.getRightClicked() instanceof SpawnerMinecart) || (event.getRightClicked() instanceof ExplosiveMinecart)) {
			return;
		}

		Player player = event.getPlayer();

		// chunk-config check
		OwnedChunk newchunk = new OwnedChunk(event.getRightClicked().getLocation().getBlock().getChunk());
		String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);

		if (claimcheck != "") {

			ConfigChunk chunkCfg = new ConfigChunk(newchunk);

			// Plain minecarts use the cartdrive flag. The info tool lists cartdestroy too, but no
			// handler shown here reads it.
			if (chunkCfg.cartdrive == 1 && !plugin.RegionHandler.CanBuildHere(player, newchunk)) {
				event.setCancelled(true);
				player.sendMessage(ChatColor.RED + "[ARG] Minecart owned by " + claimcheck + ". You can't drive it.");
			}
		}

	}

	/**
	 * 12. restrict minecart interaction
	 * 
	 * */
	@EventHandler
	public void onPlayerInteractWithHopperCart(PlayerInteractEntityEvent event) {

		if (!(event.getRightClicked() instanceof HopperMinecart)) {
			return;
		}

		Player player = event.getPlayer();

		// chunk-config check
		OwnedChunk newchunk = new OwnedChunk(event.getRightClicked().getLocation().getBlock().getChunk());
		String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);

		if (claimcheck != "") {

			ConfigChunk chunkCfg = new ConfigChunk(newchunk);

			if (chunkCfg.store == 1 && !plugin.RegionHandler.CanBuildHere(player, newchunk)) {
				event.setCancelled(true);
				player.sendMessage(ChatColor.RED + "[ARG] Hopper Minecart owned by " + claimcheck + ". You can't steal here.");
			}
		}

	}

	/**
	 * 13. restrict sheep interaction
	 * 
	 * */
	@EventHandler
	public void onPlayerInteractWithSheep(PlayerInteractEntityEvent event) {

		if (!(event.getRightClicked() instanceof Sheep)) {
			return;
		}

		Player player = event.getPlayer();

		// chunk-config check
		OwnedChunk newchunk = new OwnedChunk(event.getRightClicked().getLocation().getBlock().getChunk());
		String claimcheck = plugin.RegionHandler.ClaimCheck(newchunk);

		if (claimcheck != "") {

			ConfigChunk chunkCfg = new ConfigChunk(newchunk);

			// The animal flag cancels every right click on a sheep in the chunk, not only
			// shearing.
			if (chunkCfg.animal == 1 && !plugin.RegionHandler.CanBuildHere(player, newchunk)) {
				event.setCancelled(true);
				player.sendMessage(ChatColor.RED + "[ARG] Sheep stands in chunk from " + claimcheck + ". You can't sheer it.");
			}
		}

	}

	/**
	 * 14. creates player, pull player out of mysql
	 * 
	 * */
	@EventHandler
	public void onPlayerLogin(PlayerLoginEvent event) {
		// The name is lower-cased and matched against LOWER(nick), so names that differ only in
		// case share one row.
		Player player = event.getPlayer();

		// Check if Player has logged in before
		Integer player_id = 0;
		Integer autoclaim = 0;
		Integer move_info = 0;

		String query = "SELECT id_player, LOWER(nick) AS nick, max_chunks,autoclaim,move_info FROM player WHERE LOWER(nick)='" + escapeSql(player.getName().toLowerCase()) + "'";

		ResultSet player_result = plugin.sqlHandler.sqlQuery(query);

		try {

			// No matching row leaves player_id at 0, and the player is inserted as new. A null
			// result or an SQL error sets it to -1, and no row is written.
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

		} catch (SQLException e1) {
			e1.printStackTrace();
			player_id = -1;
		}

		// An id of 1 or more counts as an existing row, and only its last_logged is refreshed. The
		// autoclaim and move_info values read above stay in effect.
		if (player_id >= 1) {
			query = "UPDATE player SET last_logged=NOW() WHERE LOWER(nick)='" + escapeSql(player.getName().toLowerCase()) + "';";
			plugin.sqlHandler.commandQuery(query);

		} else if (player_id == 0) {

			// A new row gets the static defaults as quoted literals. The local autoclaim and
			// move_info are then set to the same defaults, so the first login's set membership
			// matches what was stored.
			query = "INSERT INTO player SET nick='" + escapeSql(player.getName().toLowerCase()) + "', max_chunks='" + default_maxchunks + "',autoclaim='" + default_autoclaim + "',move_info='" + default_messages + "',expire_time='" + default_timetoexpire + "',last_logged=NOW() ;";
			plugin.sqlHandler.commandQuery(query);

			autoclaim = default_autoclaim;
			move_info = default_messages;
		}

		// updateLastOnline and set membership happen only when plugin.pt.user(player) is true.
		// When player_id is -1 both flags stay 0, so the player joins neither set.
		if (plugin.pt.user(player)) {

			plugin.RegionHandler.updateLastOnline(player);

			if (autoclaim == 1) {
				String playername = player.getName().toLowerCase();
				RegionHandler.AutoClaimers.add(playername);
			}

			if (move_info == 1) {
				String playername = player.getName().toLowerCase();
				RegionHandler.Messages.add(playername);
			}

		}

	}

	/**
	 * Tells players with move messages enabled who owns the chunk they enter.
	 */
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent event) {

		Player player = event.getPlayer();

		// Runs on every move event, including moves inside one chunk, for players whose
		// lower-cased name is in Messages. A message is sent only when the owner differs from the
		// one last stored.
		if (RegionHandler.Messages.contains(player.getName().toLowerCase())) {

			Chunk current_chunk = event.getPlayer().getLocation().getBlock().getChunk();
			String owner = plugin.RegionHandler.ClaimCheck(current_chunk);

			// On a player's first handled move, the last owner starts as "", so standing in an
			// unclaimed chunk sends nothing.
			if (OwnerNameChunk.get(player.getName()) == null) {
				OwnerNameChunk.put(player.getName(), "");
			}

			// Example: the stored owner is A and the player steps into an unclaimed chunk, so "No
			// owned Chunk." is sent and "" is stored. Later moves in unclaimed land find "" and
			// stay silent.
			if (owner == "") {
				String last_owner = OwnerNameChunk.get(player.getName());

				if (last_owner != null && last_owner != "") {
					player.sendMessage(ChatColor.RED + "[ARG] No owned Chunk.");
				} else {
					OwnerNameChunk.put(player.getName(), "");
				}

			} else {
				// Walking between two chunks of the same owner (ignoring case) is silent. A
				// different owner, or coming from unclaimed land, announces the new owner.
				if (!owner.equalsIgnoreCase(OwnerNameChunk.get(player.getName()))) {
					player.sendMessage(ChatColor.RED + "[ARG] Chunk owned by " + owner + ".");
				}
			}

			// The current owner is stored on every handled move, so the next event compares
			// against it.
			OwnerNameChunk.put(player.getName(), owner);
		}

	}

	/**
	 * 15. releases player,push player in mysql
	 * 
	 * */
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {

		Player player = event.getPlayer();
		// Cleanup happens only when plugin.pt.user(player) is true; otherwise the player's set and
		// PlateTrigger entries remain. OwnerNameChunk entries are not removed here.
		if (plugin.pt.user(player)) {

			String playername = player.getName().toLowerCase();

			plugin.RegionHandler.updateLastOnline(player);
			plugin.RegionHandler.removeClaimer(player);

			if (RegionHandler.AutoClaimers.contains(playername)) {
				RegionHandler.AutoClaimers.remove(playername);
			}

			if (RegionHandler.Messages.contains(playername)) {
				RegionHandler.Messages.remove(playername);
			}

			if (PlateTrigger.containsKey(player)) {
				PlateTrigger.remove(player);
			}

			// last_logged is stamped using the same lower-cased name match as at login.
			String query = "UPDATE player SET last_logged=NOW() WHERE LOWER(nick)='" + escapeSql(player.getName().toLowerCase()) + "';";
			plugin.sqlHandler.commandQuery(query);

		}

	}

}
