// Stand-in for the Paper server API: PotionEffectType.
package org.bukkit.potion;

public enum PotionEffectType {
    FIRE_RESISTANCE, RESISTANCE
}
