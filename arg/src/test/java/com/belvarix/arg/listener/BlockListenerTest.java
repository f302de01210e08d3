/*
 * Tests the block listener's guarding of claimed chunks. Pistons, placing, breaking, autoclaim,
 * burning, igniting and liquid flow are each sent through server.callEvent, and the returned event
 * shows whether it was cancelled. A block's chunk is x >> 4, so x 15 lies in chunk 0, x 16 to 31
 * in chunk 1 and x 32 in chunk 2. Most tests set owners with claim() and friendships by inserting
 * rows into the friends table. The push, ignite and flow helpers keep each case to a single line.
 */
package com.belvarix.arg.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.block.BlockIgniteEvent.IgniteCause;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.junit.Test;

import com.belvarix.arg.ServerTest;

/**
 * The block listener; bob owns the chunk (1, 0), blocks x 16 to 31.
 */
public class BlockListenerTest extends ServerTest {

	/**
	 * Builds a piston at fromX that moves the one block at toX, facing EAST when toX is larger and
	 * WEST otherwise, and returns whether the event was cancelled.
	 */
	private boolean push(int fromX, int toX) {
		return server.callEvent(new BlockPistonExtendEvent(block(fromX, 0, Material.STONE), Arrays.asList(block(toX, 0, Material.STONE)), false,
				toX > fromX ? BlockFace.EAST : BlockFace.WEST)).isCancelled();
	}

	@Test
	public void pistonPushIntoForeignClaimIsCancelledUnlessSameOwnerOrFriend() throws Exception {
		claim("bob", 1, 0);
		claim("bob", 2, 0);
		claim("alice", 0, 0);
		// x 15 is alice's chunk 0 and x 16 is bob's chunk 1, so this push crosses owners.
		assertTrue(push(15, 16));
		// a block at alice's edge pushed into bob's chunk
		assertTrue(push(14, 15));
		// x 32 (chunk 2) and x 31 (chunk 1) both belong to bob, so a push between his own chunks
		// passes.
		assertFalse(push(32, 31));
		// A friends row with bob as player and alice as friend lets both pushes across into bob's
		// chunk through.
		value("INSERT INTO friends (player, friend) VALUES ('bob', 'alice')");
		assertFalse(push(15, 16));
		assertFalse(push(14, 15));
	}

	@Test
	public void stickyPullOutOfForeignClaimIsCancelled() throws Exception {
		claim("bob", 1, 0);
		Location inClaim = new Location(world, 16, 64, 0);
		// The piston at x 15 stands in unclaimed chunk 0 and retracts toward x 16 in bob's chunk.
		// Only the sticky retract, which pulls a block out, is cancelled.
		assertTrue(server.callEvent(new BlockPistonRetractEvent(block(15, 0, Material.STONE), inClaim, true)).isCancelled());
		assertFalse(server.callEvent(new BlockPistonRetractEvent(block(15, 0, Material.STONE), inClaim, false)).isCancelled());
	}

	@Test
	public void placeInForeignClaimIsRefused() throws Exception {
		claim("bob", 1, 0);
		Player alice = join("alice");
		assertFalse(server.callEvent(new BlockPlaceEvent(block(20, 0, Material.STONE), alice)).canBuild());
		// The refusal message names the chunk's owner.
		assertEquals("[ARG] Chunk owned by bob. You can't build here.", told(alice));
	}

	@Test
	public void ownerFriendAndAdminMayBuildWhereStrangerMayNot() throws Exception {
		claim("bob", 1, 0);
		// Carol is bob's friend in group 2. "Bob" and "CAROL" are joined in other letter cases,
		// the op holds arg.admin and dan holds arg.bypass, and all four may place and break while
		// eve may not.
		value("INSERT INTO friends (player, friend, `group`) VALUES ('bob', 'carol', 2)");
		for (Player builder : new Player[] { join("Bob"), join("CAROL"), join("op", "arg.admin"), join("dan", "arg.bypass") }) {
			assertTrue(server.callEvent(new BlockPlaceEvent(block(20, 0, Material.STONE), builder)).canBuild());
			assertFalse(server.callEvent(new BlockBreakEvent(block(20, 0, Material.STONE), builder)).isCancelled());
		}
		assertFalse(server.callEvent(new BlockPlaceEvent(block(20, 0, Material.STONE), join("eve"))).canBuild());
	}

	@Test
	public void autoclaimTakesChunkAfterConfiguredBlocksButNotPastMaxChunks() throws Exception {
		// Nine stones at x 0 to 8 in chunk (0, 0) make a run, and the fire at x 9 does not
		// complete a claim.
		Player alice = join("alice");
		for (int i = 0; i < 9; i++) {
			server.callEvent(new BlockPlaceEvent(block(i, 0, Material.STONE), alice));
		}
		server.callEvent(new BlockPlaceEvent(block(9, 0, Material.FIRE), alice));
		// a block in another chunk starts the count again
		server.callEvent(new BlockPlaceEvent(block(40, 0, Material.STONE), alice));
		// z 1 is still chunk z 0 (1 >> 4 = 0), so after the reset at x 40 these nine stones count
		// in chunk (0, 0) again without claiming it.
		for (int i = 0; i < 9; i++) {
			server.callEvent(new BlockPlaceEvent(block(i, 1, Material.STONE), alice));
		}
		assertNull(value("SELECT owner FROM chunk"));
		// This is the tenth stone in a row in the same chunk, and it claims the chunk.
		server.callEvent(new BlockPlaceEvent(block(9, 1, Material.STONE), alice));
		assertEquals("alice", value("SELECT owner FROM chunk WHERE x=0 AND y=0"));
		assertEquals("[ARG] You claimed this chunk.", told(alice));

		// With max_chunks 1 and one chunk already owned, ten stones at x 32 to 41 in chunk 2 reach
		// the autoclaim count, but the claim is refused with a message and alice stays in
		// newchunks.
		value("UPDATE player SET max_chunks=1");
		for (int i = 0; i < 10; i++) {
			server.callEvent(new BlockPlaceEvent(block(32 + i, 0, Material.STONE), alice));
		}
		assertEquals("1", value("SELECT COUNT(*) FROM chunk"));
		assertEquals("[ARG] You already own 1 of your 1 chunks. You can't claim more.", told(alice));
		assertTrue(plugin.RegionHandler.newchunks.containsKey(alice));
		// A second run of ten in chunk 2 adds no message, so the refusal is told once.
		int told = alice.messages.size();
		for (int i = 0; i < 10; i++) {
			server.callEvent(new BlockPlaceEvent(block(32 + i, 0, Material.STONE), alice));
		}
		assertEquals(told, alice.messages.size());
	}

	@Test
	public void breakInForeignClaimIsRefused() throws Exception {
		claim("bob", 1, 0);
		Player alice = join("alice");
		assertTrue(server.callEvent(new BlockBreakEvent(block(20, 0, Material.STONE), alice)).isCancelled());
		assertEquals("[ARG] Chunk owned by bob. You can't break that.", told(alice));
	}

	@Test
	public void unclaimedChunkIsNeverGuarded() throws Exception {
		Player alice = join("alice");
		assertFalse(server.callEvent(new BlockBreakEvent(block(20, 0, Material.STONE), alice)).isCancelled());
		// No chunk is claimed here, so burning, spreading fire and flow from x 15 into x 16 all
		// pass and alice is told nothing.
		assertFalse(server.callEvent(new BlockBurnEvent(block(20, 0, Material.STONE))).isCancelled());
		assertFalse(server.callEvent(new BlockIgniteEvent(block(20, 0, Material.STONE), IgniteCause.SPREAD, null)).isCancelled());
		assertFalse(server.callEvent(new BlockFromToEvent(block(15, 0, Material.STONE), block(16, 0, Material.STONE))).isCancelled());
		assertTrue(alice.messages.isEmpty());
	}

	@Test
	public void burnIsCancelledOnlyWithFireFlag() throws Exception {
		claim("bob", 1, 0);
		// Burning in a claimed chunk is cancelled by default. Chunk 2 gets fire=0, and burning at
		// x 40 there passes.
		assertTrue(server.callEvent(new BlockBurnEvent(block(20, 0, Material.STONE))).isCancelled());
		claim("bob", 2, 0);
		value("UPDATE chunk SET fire=0 WHERE x=2");
		assertFalse(server.callEvent(new BlockBurnEvent(block(40, 0, Material.STONE))).isCancelled());
	}

	/**
	 * Ignites at x 20, which lies in bob's chunk 1 in every test that uses this helper.
	 */
	private BlockIgniteEvent ignite(IgniteCause cause, Player player) {
		return server.callEvent(new BlockIgniteEvent(block(20, 0, Material.STONE), cause, player));
	}

	@Test
	public void igniteBySpreadOrStrangersFlintIsCancelled() throws Exception {
		claim("bob", 1, 0);
		Player alice = join("alice");
		// Spreading fire and a stranger's flint and steel are cancelled. Bob's own flint and steel
		// and lava passes.
		assertTrue(ignite(IgniteCause.SPREAD, null).isCancelled());
		assertTrue(ignite(IgniteCause.FLINT_AND_STEEL, alice).isCancelled());
		assertEquals("[ARG] Chunk owned by bob. You can't set this on fire.", told(alice));
		assertFalse(ignite(IgniteCause.FLINT_AND_STEEL, join("bob")).isCancelled());
		assertFalse(ignite(IgniteCause.LAVA, null).isCancelled());
	}

	/**
	 * Sends liquid from fromX to toX and returns whether the event was cancelled.
	 */
	private boolean flow(int fromX, int toX) {
		return server.callEvent(new BlockFromToEvent(block(fromX, 0, Material.STONE), block(toX, 0, Material.STONE))).isCancelled();
	}

	@Test
	public void liquidFlowIntoClaimIsCancelledUnlessSameOwnerOrFriend() throws Exception {
		claim("bob", 1, 0);
		claim("bob", 2, 0);
		claim("alice", 0, 0);
		// x -1 lies in chunk -1 (-1 >> 4 = -1), which is unclaimed, so flow from unclaimed land
		// into alice's chunk 0 is cancelled too. Flow within bob's chunk (17 to 16) and between
		// his chunks (32 to 31) passes.
		assertTrue(flow(-1, 0));
		assertTrue(flow(15, 16));
		assertFalse(flow(17, 16));
		assertFalse(flow(32, 31));
		value("INSERT INTO friends (player, friend) VALUES ('bob', 'alice')");
		// The friends row lets alice's flow into bob's chunk through.
		assertFalse(flow(15, 16));
	}
}
