// Stand-in for the game server's API (the real one is served by no registry reachable here): only what ARG calls.
package org.bukkit.event;

/**
 * Base of all events. The cancelled state sits here for every event that the listeners cancel.
 */
public abstract class Event {
	public enum Result {
		DENY, DEFAULT, ALLOW
	}

	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
