// Stand-in for the game server's API (the real one is served by no registry reachable here): only what ARG calls.
package org.bukkit.plugin;

import java.util.HashMap;

/**
 * Services that one plugin provides for others, one provider a service.
 */
public class ServicesManager {
	private final HashMap<Class<?>, Object> providers = new HashMap<Class<?>, Object>();

	public <T> void register(Class<T> service, T provider) {
		providers.put(service, provider);
	}

	/**
	 * The registered provider, or null when there is none.
	 */
	public <T> T load(Class<T> service) {
		return service.cast(providers.get(service));
	}
}
