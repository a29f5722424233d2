// Stand-in for the Paper API's org.bukkit.Material: the block and item types the plug-in and console use.
package org.bukkit;

public enum Material { AIR, STONE, CHEST, LAVA, FIRE, ENDER_PEARL, ENDER_EYE }
