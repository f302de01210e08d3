/*
 * Exercises the plugin's friend list, chunk settings cache and permission checks through a server
 * started fresh by ServerTest for each test. Friend calls are checked by their messages to the
 * player and by querying the friends table directly. Chunk settings are read through ConfigChunk
 * after the table is changed behind its back.
 */
package com.belvarix.arg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.bukkit.Chunk;
import org.bukkit.entity.Player;
import org.junit.Test;

/**
 * The public calls of the core, on the plugin's own FriendHandler, ConfigChunk and pt.
 */
public class CoreTest extends ServerTest {

	@Test
	public void friendsAreAddedOnceListedAndRemoved() throws Exception {
		Player bob = join("Bob");
		plugin.FriendHandler.addfriend(bob, "Carol", "3");
		plugin.FriendHandler.addfriend(bob, "dan", "10");
		// Adding Carol again under another case sends no message and keeps her group 3, so names
		// are stored in lower case.
		plugin.FriendHandler.addfriend(bob, "CAROL", "2");
		assertEquals(2, bob.messages.size());
		assertEquals("[ARG] Added friend: dan", told(bob));
		assertEquals("3", value("SELECT `group` FROM friends WHERE friend='carol'"));
		// The group given as "10" is expected to be stored as "1".
		assertEquals("1", value("SELECT `group` FROM friends WHERE friend='dan'"));
		assertTrue(plugin.FriendHandler.isafriend("BOB", "Carol"));
		// Dan is listed first, and every entry ends with its own ", ".
		assertEquals("Name: dan, Name: carol, ", plugin.FriendHandler.listFriends(bob));

		// Removal reports success even with the wrong group, yet Carol stays a friend until group
		// 3 is given.
		plugin.FriendHandler.removefriend(bob, "carol", "1");
		assertEquals("[ARG] Removed friend carol.", told(bob));
		assertTrue(plugin.FriendHandler.isafriend("bob", "carol"));
		plugin.FriendHandler.removefriend(bob, "carol", "3");
		assertFalse(plugin.FriendHandler.isafriend("bob", "carol"));
		plugin.FriendHandler.removefriend("BOB", "Dan");
		// Only two of the three removals add a message.
		assertEquals(4, bob.messages.size());
		assertEquals("", plugin.FriendHandler.listFriends(bob));
	}

	@Test
	public void chunkSettingsAreCachedUntilClaimedOrUnclaimed() throws Exception {
		Chunk chunk = claim("Bob", 1, 0);
		OwnedChunk owned = new OwnedChunk(chunk);
		assertEquals("bob", new ConfigChunk(owned).owner);
		// The table now says Carol and fire off, but ConfigChunk keeps answering from its cache.
		value("UPDATE chunk SET owner='carol', fire=0");
		assertEquals("bob", new ConfigChunk(owned).owner);
		assertEquals(1, (int) new ConfigChunk(owned).fire);
		Player op = join("Op", "arg.admin");
		// Unclaiming and reclaiming through RegionHandler refreshes the cached owner.
		plugin.RegionHandler.unClaimChunk(op, chunk);
		assertEquals("", new ConfigChunk(owned).owner);
		plugin.RegionHandler.claimChunk(op, chunk);
		assertEquals("op", new ConfigChunk(owned).owner);
	}

	@Test
	public void eachPermissionCheckAsksItsOwnNode() throws Exception {
		String[][] checks = { { "can_config", "arg.config" }, { "can_build", "arg.build" }, { "can_give", "arg.give" }, { "can_claim", "arg.claim" },
				{ "fire", "arg.fire" }, { "explode", "arg.explode" }, { "door", "arg.door" }, { "animal", "arg.animal" }, { "store", "arg.storage" },
				{ "piston", "arg.piston" }, { "cartdestroy", "arg.cartdestroy" }, { "cartdrive", "arg.cartdrive" }, { "redstone", "arg.redstone" },
				{ "is_admin", "arg.admin" }, { "is_admin", "arg.bypass" } };
		for (String[] check : checks) {
			java.lang.reflect.Method method = PermissionThing.class.getMethod(check[0], Player.class);
			assertEquals(check[1], true, method.invoke(plugin.pt, join("with", check[1])));
			// The player without the node holds "arg.store", which proves store asks for
			// "arg.storage" and not that similar name.
			assertEquals(check[1], false, method.invoke(plugin.pt, join("without", check[0].equals("store") ? "arg.store" : "arg.other")));
		}
	}
}
