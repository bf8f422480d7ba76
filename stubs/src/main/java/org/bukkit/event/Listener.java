// Stand-in for the Paper server API: Listener.
package org.bukkit.event;

public interface Listener {
}
