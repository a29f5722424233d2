// Stand-in for the Paper server's console: started with the plug-in jar's path, it loads the
// plug-in and then acts out one line of standard input at a time (the lines of shared/PLAN.md).
package standin;

import static java.lang.Integer.parseInt;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Container;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.ItemDespawnEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Console {
    private final Server server;

    public Console(Server server) { this.server = server; }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        server.load(new File(args[0]));
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                console.execute(line);
            } catch (RuntimeException e) { e.printStackTrace(); }
        }
        server.stop();
    }

    /** Acts out one console line, then waits for the async tasks it started. */
    public void execute(String line) {
        String[] a = line.trim().split("\\s+");
        if (a.length > 1 && a[1].startsWith("/")) {
            server.dispatch(a[0].equals("console") ? server.getConsoleSender() : player(a[0]), line.substring(line.indexOf('/') + 1));
        } else if (!a[0].isEmpty()) {
            act(a, line);
        }
        // Blocks until the queued async tasks have run, which a real server never does, so their
        // output is printed before the next line is read.
        server.getScheduler().awaitAsync();
    }

    private void act(String[] a, String line) {
        Player player = a.length > 1 ? server.getPlayerExact(a[1]) : null;
        PlayerInventory inventory = player != null ? player.getInventory() : null;
        switch (a[0]) {
            case "join" -> server.join(a[1]);
            case "quit" -> server.quit(player);
            case "op" -> player.setOp(true);
            case "give" -> inventory.addItem(new ItemStack(Material.valueOf(a[2]), a.length > 3 ? parseInt(a[3]) : 1));
            case "hand" -> inventory.setHeldItemSlot(parseInt(a[2]));
            case "inv" -> {
                ItemStack cursor = player.getItemOnCursor();
                server.print(player.getName() + " holds slot " + inventory.getHeldItemSlot() + ". " + inventory + (cursor != null ? "\n  cursor: " + cursor : ""));
                Inventory top = player.getOpenInventory().getTopInventory();
                if (top != inventory) server.print("Open: " + top);
            }
            case "hit" -> {
                Player victim = player(a[2]);
                Entity damager = a.length > 3 ? new Projectile(player) : player;
                if (!call(new EntityDamageByEntityEvent(damager, victim)).isCancelled()) victim.damage(1);
            }
            case "kill" -> {
                Player victim = player(a[2]);
                victim.setKiller(player);
                victim.setHealth(0);
            }
            case "move" -> {
                player.setLocation(at(player.getWorld(), a, 2));
                call(new PlayerMoveEvent(player));
            }
            case "tp" -> player.teleport(at(world(a[2]), a, 3), TeleportCause.COMMAND);
            case "portal" -> {
                if (!call(new PlayerPortalEvent(player)).isCancelled()) player.teleport(world(a[2]).getSpawnLocation(), TeleportCause.NETHER_PORTAL);
            }
            case "use" -> {
                player.setSneaking(a.length > 2);
                ItemStack hand = inventory.getItemInMainHand();
                if (!call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR)).isCancelled() && hand.getType() == Material.ENDER_PEARL) {
                    // Only the held stack shrinks and a line is printed; unlike a real server, no
                    // pearl entity is launched.
                    hand.setAmount(hand.getAmount() - 1);
                    server.print(player.getName() + " threw an ender pearl");
                }
                player.setSneaking(false);
            }
            case "drop" -> {
                Item item = new Item(inventory.getItemInMainHand(), player.getLocation());
                if (item.getItemStack().getType() != Material.AIR && !call(new PlayerDropItemEvent(player, item)).isCancelled()) {
                    inventory.setItem(inventory.getHeldItemSlot(), null);
                    player.getWorld().getItems().add(item);
                }
            }
            case "pickup" -> player.getWorld().getItems().stream()
                    .min(Comparator.comparingDouble(item -> item.getLocation().distanceSquared(player.getLocation())))
                    .filter(item -> !call(new EntityPickupItemEvent(player, item)).isCancelled())
                    .ifPresent(item -> {
                        inventory.addItem(item.getItemStack());
                        item.remove();
                    });
            case "burn", "despawn" -> {
                for (World world : server.getWorlds()) {
                    for (Item item : new ArrayList<>(world.getItems())) {
                        if (!call(a[0].equals("burn") ? new EntityDamageEvent(item) : new ItemDespawnEvent(item)).isCancelled()) item.remove();
                    }
                }
            }
            case "chest" -> world(a[1]).placeChest(parseInt(a[2]), parseInt(a[3]), parseInt(a[4]));
            case "put" -> {
                chest(player.getWorld(), a, 2).addItem(inventory.getItemInMainHand());
                inventory.setItem(inventory.getHeldItemSlot(), null);
            }
            case "take" -> {
                Inventory chest = chest(player.getWorld(), a, 2);
                inventory.addItem(chest.getContents());
                for (int slot = 0; slot < chest.getSize(); slot++) chest.setItem(slot, null);
            }
            case "hopper" -> {
                Inventory from = chest(world(a[1]), a, 2);
                Inventory to = chest(world(a[1]), a, 5);
                for (int slot = 0; slot < from.getSize(); slot++) {
                    ItemStack stack = from.getItem(slot);
                    if (stack == null || stack.getType() == Material.AIR) continue;
                    if (!call(new InventoryMoveItemEvent(stack, to)).isCancelled()) {
                        to.addItem(stack);
                        from.setItem(slot, null);
                    }
                    // Moves the whole first non-empty stack in one step, whereas a real hopper
                    // moves items one at a time by default.
                    break;
                }
            }
            case "loadchunk" -> call(new ChunkLoadEvent(new Chunk(world(a[1]), parseInt(a[2]), parseInt(a[3]))));
            case "enderchest" -> player.openInventory(player.getEnderChest());
            case "click" -> click(player, parseInt(a[2]), a.length < 4 ? ClickType.LEFT : a[3].equals("key") ? ClickType.NUMBER_KEY : ClickType.SWAP_OFFHAND, a.length > 4 ? parseInt(a[4]) : 40);
            case "swap" -> {
                if (!call(new PlayerSwapHandItemsEvent(player, inventory.getItemInMainHand())).isCancelled()) swap(inventory, inventory.getHeldItemSlot(), inventory, 40);
            }
            case "tick" -> server.getScheduler().tick(Long.parseLong(a[1]));
            case "papi" -> server.print(PlaceholderAPI.setPlaceholders(player, line.trim().split("\\s+", 3)[2]));
            default -> server.print("Unknown console line: " + line);
        }
    }

    /**
     * A slot below the open view's size is in the view, the rest in the player's inventory. A left
     * click swaps the slot with the cursor; a number key or swap click swaps it with that hotbar
     * slot or the offhand (slot 40).
     */
    private void click(Player player, int slot, ClickType click, int hotbarButton) {
        InventoryView view = player.getOpenInventory();
        Inventory top = view.getTopInventory();
        boolean inView = top != player.getInventory() && slot < top.getSize();
        Inventory clicked = inView ? top : player.getInventory();
        int clickedSlot = inView || top == player.getInventory() ? slot : slot - top.getSize();
        if (call(new InventoryClickEvent(view, clicked, clickedSlot, click, hotbarButton)).isCancelled()) return;
        if (click != ClickType.LEFT) {
            swap(clicked, clickedSlot, player.getInventory(), hotbarButton);
        } else {
            ItemStack current = clicked.getItem(clickedSlot);
            clicked.setItem(clickedSlot, player.getItemOnCursor());
            player.setItemOnCursor(current);
        }
    }

    private static void swap(Inventory first, int firstSlot, Inventory second, int secondSlot) {
        ItemStack item = first.getItem(firstSlot);
        first.setItem(firstSlot, second.getItem(secondSlot));
        second.setItem(secondSlot, item);
    }

    private <T extends Event> T call(T event) { return server.getPluginManager().callEvent(event); }

    private Player player(String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) throw new IllegalArgumentException(name + " has never joined");
        return player;
    }

    private World world(String name) {
        World world = server.getWorld(name);
        if (world == null) throw new IllegalArgumentException("No world named " + name);
        return world;
    }

    private static Location at(World world, String[] a, int first) {
        return new Location(world, Double.parseDouble(a[first]), Double.parseDouble(a[first + 1]), Double.parseDouble(a[first + 2]));
    }

    private static Inventory chest(World world, String[] a, int first) {
        return ((Container) at(world, a, first).getBlock().getState()).getInventory();
    }
}
