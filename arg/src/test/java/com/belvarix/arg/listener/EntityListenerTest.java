/*
 * Tests the entity and vehicle listeners for a stranger acting inside bob's chunk. The @Before
 * method claims chunk (1, 0) for bob and joins alice. Each test sends damage, explosion,
 * hanging-object or vehicle events through server.callEvent and reads whether they were cancelled
 * and what alice was told.
 */
package com.belvarix.arg.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Hanging;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.Player;
import org.bukkit.entity.Sheep;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.hanging.HangingPlaceEvent;
import org.bukkit.event.vehicle.VehicleDamageEvent;
import org.junit.Before;
import org.junit.Test;

import com.belvarix.arg.ServerTest;

/**
 * The entity and vehicle listeners; bob owns the chunk (1, 0), and alice may not build there.
 */
public class EntityListenerTest extends ServerTest {
	private Player alice;
	/**
	 * x 20 lies in chunk 1 (20 >> 4), bob's claim.
	 */
	private final Location inClaim = new Location(world, 20, 64, 0);

	@Before
	public void claimForBob() throws Exception {
		claim("bob", 1, 0);
		alice = join("alice");
	}

	@Test
	public void strangerHurtingAnimalInClaimIsCancelled() throws Exception {
		// Alice hurting a sheep is cancelled with a message. Bob may, and a plain Entity, which is
		// not an animal, is not guarded.
		assertTrue(server.callEvent(new EntityDamageByEntityEvent(alice, new Sheep(inClaim))).isCancelled());
		assertEquals("[ARG] Animal owned by bob. Don't hurt it.", told(alice));
		assertFalse(server.callEvent(new EntityDamageByEntityEvent(join("bob"), new Sheep(inClaim))).isCancelled());
		assertFalse(server.callEvent(new EntityDamageByEntityEvent(alice, new Entity(inClaim))).isCancelled());
	}

	@Test
	public void oneGuardedBlockCancelsTheWholeExplosion() throws Exception {
		// x 15 is unclaimed but x 16 is bob's, and that single guarded block cancels the blast.
		EntityExplodeEvent blast = new EntityExplodeEvent(Arrays.asList(block(15, 0, Material.STONE), block(16, 0, Material.STONE)));
		assertTrue(server.callEvent(blast).isCancelled());
		claim("carol", 2, 0);
		// With explode=0 on carol's chunk, a blast touching only x 32 there passes.
		value("UPDATE chunk SET explode=0 WHERE owner='carol'");
		assertFalse(server.callEvent(new EntityExplodeEvent(Arrays.asList(block(32, 0, Material.STONE)))).isCancelled());
	}

	@Test
	public void strangerRemovingOrPlacingHangingObjectIsCancelled() throws Exception {
		assertTrue(server.callEvent(new HangingBreakByEntityEvent(new Hanging(inClaim), alice)).isCancelled());
		assertEquals("[ARG] Chunk owned by bob. You can't remove hanging objects.", told(alice));
		assertTrue(server.callEvent(new HangingPlaceEvent(alice, block(20, 0, Material.STONE))).isCancelled());
		assertEquals("[ARG] Chunk owned by bob. You can't place this here.", told(alice));
	}

	@Test
	public void strangerHittingItemFrameIsCancelled() throws Exception {
		assertTrue(server.callEvent(new EntityDamageByEntityEvent(alice, new ItemFrame(inClaim))).isCancelled());
		assertEquals("[ARG] Chunk owned by bob. You can't take this item.", told(alice));
	}

	@Test
	public void strangerDamagingMinecartInClaimIsCancelled() throws Exception {
		assertTrue(server.callEvent(new VehicleDamageEvent(new Minecart(inClaim), alice)).isCancelled());
		assertEquals("[ARG] Cart owned by bob. You can't detroy it.", told(alice));
		// Damage with no attacker is not cancelled.
		assertFalse(server.callEvent(new VehicleDamageEvent(new Minecart(inClaim), null)).isCancelled());
	}
}
