// Stand-in for the Paper server API: Sound.
package org.bukkit;

public enum Sound {
    ENTITY_ENDERMAN_TELEPORT, BLOCK_CHEST_LOCKED, BLOCK_CHEST_CLOSE
}
