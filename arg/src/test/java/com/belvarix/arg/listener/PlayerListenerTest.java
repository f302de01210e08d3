/*
 * Tests the player listener. It covers buckets, right-clicks and pressure plates on guarded
 * blocks, the info, unclaim and claim tools, interacting with carts and sheep, and the player row
 * and name sets kept on join, move and quit. The @Before method claims chunk (1, 0), blocks x 16
 * to 31, for bob and joins alice. The helpers click and useTool place the target block at (x, 0),
 * so x 20 is inside bob's claim and x 5 is outside it.
 */
package com.belvarix.arg.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.Player;
import org.bukkit.entity.Sheep;
import org.bukkit.entity.minecart.HopperMinecart;
import org.bukkit.entity.minecart.PoweredMinecart;
import org.bukkit.entity.minecart.SpawnerMinecart;
import org.bukkit.entity.minecart.StorageMinecart;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.Before;
import org.junit.Test;

import com.belvarix.arg.ARG;
import com.belvarix.arg.RegionHandler;
import com.belvarix.arg.ServerTest;

import standin.SimpleEconomy;

/**
 * The player listener; bob owns the chunk (1, 0), and alice may not build there.
 */
public class PlayerListenerTest extends ServerTest {
	private Player alice;

	@Before
	public void claimForBob() throws Exception {
		claim("bob", 1, 0);
		alice = join("alice");
	}

	/**
	 * Sends the interact event for a block of the given type at (x, 0) and returns it to be
	 * checked.
	 */
	private PlayerInteractEvent click(Player player, Action action, Material type, int x) {
		return server.callEvent(new PlayerInteractEvent(player, action, block(x, 0, type)));
	}

	/**
	 * Puts the tool in the player's hand and right-clicks stone. STICK, BONE and BLAZE_ROD act as
	 * the info, unclaim and claim tools in these tests.
	 */
	private PlayerInteractEvent useTool(Player player, Material tool, int x) {
		player.setItemInHand(new ItemStack(tool));
		return click(player, Action.RIGHT_CLICK_BLOCK, Material.STONE, x);
	}

	@Test
	public void strangerBucketsInClaimAreCancelled() throws Exception {
		assertTrue(server.callEvent(new PlayerBucketEmptyEvent(alice, block(20, 0, Material.STONE))).isCancelled());
		assertEquals("[ARG] Chunk owned by bob. You can't flood here.", told(alice));
		assertTrue(server.callEvent(new PlayerBucketFillEvent(alice, block(20, 0, Material.STONE))).isCancelled());
		assertEquals("[ARG] Chunk owned by bob. You can't steal liquid things here.", told(alice));
	}

	@Test
	public void strangerInteractionsWithGuardedBlocksAreCancelled() throws Exception {
		// Each pair is a block type and the tail of the refusal message that alice is told after
		// "You can't ".
		String[][] cases = { { "SOIL", "destroy plants and soil here." }, { "CHEST", "access that." }, { "HOPPER", "access that." },
				{ "WOODEN_DOOR", "open this." }, { "FENCE_GATE", "open this." }, { "LEVER", "do this." }, { "WOOD_BUTTON", "do this." },
				{ "DIODE_BLOCK_ON", "change redstone elements." }, { "REDSTONE_COMPARATOR_OFF", "change redstone elements." },
				{ "COMMAND", "use that commandblock." }, { "JUKEBOX", "use this Jukebox." }, { "NOTE_BLOCK", "change the pitch." },
				{ "BED_BLOCK", "sleep here. Get your own bed." }, { "CAKE_BLOCK", "eat this cake.Bake your own." } };
		for (String[] c : cases) {
			assertTrue(c[0], click(alice, Action.RIGHT_CLICK_BLOCK, Material.valueOf(c[0]), 20).isCancelled());
			assertEquals("[ARG] Chunk owned by bob. You can't " + c[1], told(alice));
		}
		// Right-clicking a tripwire is not guarded, but stepping on one is, as the plate test
		// shows.
		assertFalse(click(alice, Action.RIGHT_CLICK_BLOCK, Material.TRIPWIRE, 20).isCancelled());
		// The owner may open his chest, and a chest at x 5 in unclaimed chunk 0 is open to anyone.
		assertFalse(click(join("bob"), Action.RIGHT_CLICK_BLOCK, Material.CHEST, 20).isCancelled());
		assertFalse(click(alice, Action.RIGHT_CLICK_BLOCK, Material.CHEST, 5).isCancelled());
		claim("bob", 2, 0);
		// With door=0 and store=0 on chunk 2, alice may open a chest and a trap door at x 40.
		value("UPDATE chunk SET door=0, store=0 WHERE x=2");
		assertFalse(click(alice, Action.RIGHT_CLICK_BLOCK, Material.CHEST, 40).isCancelled());
		assertFalse(click(alice, Action.RIGHT_CLICK_BLOCK, Material.TRAP_DOOR, 40).isCancelled());
		// diodes follow the redstone flag, not the storage flag
		assertTrue(click(alice, Action.RIGHT_CLICK_BLOCK, Material.DIODE, 40).isCancelled());
	}

	@Test
	public void platesStayDeniedWhileTheirMessageIsThrottled() throws Exception {
		// A physical step on a plate in bob's chunk is both cancelled and set to DENY for block
		// use.
		PlayerInteractEvent plate = click(alice, Action.PHYSICAL, Material.STONE_PLATE, 20);
		assertTrue(plate.isCancelled());
		assertEquals(Event.Result.DENY, plate.useInteractedBlock());
		assertEquals("[ARG] Chunk owned by bob. You can't activate this plate.", told(alice));
		// The next plate and tripwire steps are still denied and cancelled, but the message is not
		// repeated.
		int told = alice.messages.size();
		plate = click(alice, Action.PHYSICAL, Material.WOOD_PLATE, 20);
		assertTrue(plate.isCancelled());
		assertEquals(Event.Result.DENY, plate.useInteractedBlock());
		assertTrue(click(alice, Action.PHYSICAL, Material.TRIPWIRE, 20).isCancelled());
		assertEquals(told, alice.messages.size());
	}

	@Test
	public void infoToolShowsOwnerNameTextAndProtections() throws Exception {
		// Bob's row is the only chunk row, so it gets the name, text and fire=0.
		value("UPDATE chunk SET name='Farm', text='Keep out', fire=0");
		useTool(alice, Material.STICK, 20);
		assertTrue(alice.messages.contains("\u00a7e[ARG] Chunk world 1,0 owned by bob."));
		assertTrue(alice.messages.contains("\u00a7e[ARG] Name: Farm"));
		assertTrue(alice.messages.contains("\u00a7e[ARG] Text: Keep out"));
		// The last nine messages are the protections still on, spelled as the listener spells
		// them, and fire is absent because it was switched off.
		assertEquals(Arrays.asList("Animal Protection", "Cartdestroy Protection", "Cartdrive Protection", "Door Protection", "Eplosion Protection",
				"Piston Protection", "Redstone Protection", "Storage Protection", "Liquid Protection"), alice.messages.subList(alice.messages.size() - 9, alice.messages.size()));
		int told = alice.messages.size();
		// Using the info tool at x 5 on unclaimed land tells nothing.
		useTool(alice, Material.STICK, 5);
		assertEquals(told, alice.messages.size());
	}

	@Test
	public void unclaimToolReleasesOwnersChunkWithRefund() throws Exception {
		// A stranger is refused, and unclaimed land is reported as such.
		useTool(alice, Material.BONE, 20);
		assertEquals("[ARG] Chunk owned by bob. You can't unclaim it.", told(alice));
		useTool(alice, Material.BONE, 5);
		assertEquals("[ARG] This chunk is not claimed.", told(alice));
		// "Bob" releases bob's chunk. The refund of 10 is paid to the name as typed, "Bob", and
		// the row's owner becomes null so ClaimCheck gives "".
		Player bob = join("Bob");
		useTool(bob, Material.BONE, 20);
		assertEquals("[ARG] Chunk of bob released.", told(bob));
		assertTrue(bob.messages.contains("\u00a7e[ARG] You got 10.00 coins refunded for unclaiming a chunk."));
		assertEquals(10, ((SimpleEconomy) ARG.economy).getBalance("Bob"), 0);
		assertNull(value("SELECT owner FROM chunk"));
		assertEquals("", plugin.RegionHandler.ClaimCheck(world.getChunkAt(1, 0)));
	}

	@Test
	public void claimToolClaimsForAdminsOnly() throws Exception {
		// Alice's claim tool leaves chunk 2 unowned.
		useTool(alice, Material.BLAZE_ROD, 40);
		assertNull(value("SELECT owner FROM chunk WHERE x=2"));
		Player op = join("Op", "arg.admin");
		// Even with max_chunks 0, the admin claims chunk 2, and his name is stored in lower case
		// as "op".
		value("UPDATE player SET max_chunks=0");
		useTool(op, Material.BLAZE_ROD, 40);
		assertEquals("op", value("SELECT owner FROM chunk WHERE x=2"));
		assertEquals("[ARG] You claimed this chunk.", told(op));
		// The claim tool on a claimed chunk only reports its owner.
		useTool(op, Material.BLAZE_ROD, 20);
		assertEquals("[ARG] Chunk owned by bob.", told(op));
	}

	@Test
	public void strangerUsingCartsAndSheepInClaimIsCancelled() throws Exception {
		Location in = new Location(world, 20, 64, 0);
		// The entity and message arrays are parallel. The spawner minecart, which has no message,
		// is not guarded.
		Entity[] entities = { new StorageMinecart(in), new PoweredMinecart(in), new HopperMinecart(in), new Minecart(in), new Sheep(in) };
		String[] told = { "Storage Minecart owned by bob. can't steal here.", "Powered Minecart owned by bob. You can't use it.",
				"Hopper Minecart owned by bob. You can't steal here.", "Minecart owned by bob. You can't drive it.",
				"Sheep stands in chunk from bob. You can't sheer it." };
		for (int i = 0; i < entities.length; i++) {
			assertTrue(server.callEvent(new PlayerInteractEntityEvent(alice, entities[i])).isCancelled());
			assertEquals("[ARG] " + told[i], told(alice));
		}
		assertFalse(server.callEvent(new PlayerInteractEntityEvent(alice, new SpawnerMinecart(in))).isCancelled());
	}

	@Test
	public void joinStoresPlayerWithDefaultsAndRegistersHim() throws Exception {
		// A new player gets max_chunks 3, autoclaim 1, move_info 1 and expire_time 30, and his
		// lower-case name is added to AutoClaimers and Messages.
		assertEquals("3 1 1 30", value("SELECT CONCAT_WS(' ', max_chunks, autoclaim, move_info, expire_time) FROM player WHERE nick='alice'"));
		assertTrue(RegionHandler.AutoClaimers.contains("alice") && RegionHandler.Messages.contains("alice"));
		// With the flags cleared and the sets emptied, joining as "ALICE" updates the same row and
		// sets last_logged but adds alice to neither set.
		value("UPDATE player SET last_logged=NULL, autoclaim=0, move_info=0");
		RegionHandler.AutoClaimers.clear();
		RegionHandler.Messages.clear();
		join("ALICE");
		assertEquals("1", value("SELECT COUNT(*) FROM player"));
		assertNotNull(value("SELECT last_logged FROM player"));
		assertFalse(RegionHandler.AutoClaimers.contains("alice") || RegionHandler.Messages.contains("alice"));
	}

	@Test
	public void moveMessagesTellOwnerOnEnteringAndLeavingClaimOnce() throws Exception {
		// server.move fires the event before moving the player, so each event sees the position
		// before it. Entering is told on the step after reaching x 20, leaving on the step after
		// reaching x 5, and staying in the same chunk tells nothing.
		for (int x : new int[] { 9, 20, 21, 5, 4, 3 }) {
			server.move(alice, new Location(world, x, 64, 0));
		}
		assertEquals(Arrays.asList("\u00a7c[ARG] Chunk owned by bob.", "\u00a7c[ARG] No owned Chunk."), alice.messages);
	}

	@Test
	public void quitStoresLastOnlineAndForgetsThePlayer() throws Exception {
		// The first plate step sets the throttle.
		click(alice, Action.PHYSICAL, Material.STONE_PLATE, 20);
		value("UPDATE player SET last_logged=NULL");
		// Quitting stores last_logged and removes alice from both sets. The plate step afterwards
		// is told again, so the total is 2 messages.
		server.callEvent(new PlayerQuitEvent(alice));
		assertNotNull(value("SELECT last_logged FROM player"));
		assertFalse(RegionHandler.AutoClaimers.contains("alice") || RegionHandler.Messages.contains("alice"));
		click(alice, Action.PHYSICAL, Material.STONE_PLATE, 20);
		assertEquals("[ARG] Chunk owned by bob. You can't activate this plate.", told(alice));
		assertEquals(2, alice.messages.size());
	}
}
