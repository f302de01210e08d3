// Stand-in for the game server's API (the real one is served by no registry reachable here): only what ARG calls.
package org.bukkit;

/**
 * Block and item types with their numeric ids.
 */
public enum Material {
	AIR(0), STONE(1), DISPENSER(23), NOTE_BLOCK(25), BED_BLOCK(26), FIRE(51), CHEST(54), SOIL(60),
	FURNACE(61), BURNING_FURNACE(62), WOODEN_DOOR(64), LEVER(69), STONE_PLATE(70), WOOD_PLATE(72),
	STONE_BUTTON(77), JUKEBOX(84), CAKE_BLOCK(92), DIODE_BLOCK_OFF(93), DIODE_BLOCK_ON(94), TRAP_DOOR(96),
	FENCE_GATE(107), BREWING_STAND(117), CAULDRON(118), ENDER_CHEST(130), TRIPWIRE(132), COMMAND(137),
	BEACON(138), WOOD_BUTTON(143), ANVIL(145), TRAPPED_CHEST(146), REDSTONE_COMPARATOR_OFF(149),
	REDSTONE_COMPARATOR_ON(150), HOPPER(154), DROPPER(158), STICK(280), BONE(352), DIODE(356),
	BLAZE_ROD(369), REDSTONE_COMPARATOR(404);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
