// Stand-in for the Paper server API: Particle.
package org.bukkit;

public enum Particle {
    SOUL_FIRE_FLAME, CLOUD
}
