// Stand-in for the Paper API's org.bukkit.event.Listener.
package org.bukkit.event;

public interface Listener { }
