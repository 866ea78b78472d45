// Stand-in for a Spigot server, the host that no registry here serves: it loads the plugin named by
// plugin.yml, ticks its scheduler 20 times a second on one main thread, hands events to its listeners,
// runs its commands, and reads console lines from standard input (see README.md). It prints what players
// and the console receive, with the colour codes left out as a console shows them.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileDescriptor;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.PluginCommandYamlParser;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

public class SpigotServer implements Server, PluginManager, BukkitScheduler {
	private final File folder;
	private final Consumer<String> out;
	private final JavaPluginLoader loader = new JavaPluginLoader(this);
	private final ConsoleCommandSender console = new Console();
	private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
	private final Set<String> ops = ConcurrentHashMap.newKeySet();
	private final Map<String, Set<String>> permissions = new ConcurrentHashMap<>();
	private final Map<String, Command> commands = new ConcurrentHashMap<>();
	private final Map<Listener, Plugin> listeners = new ConcurrentHashMap<>();
	private final List<Task> tasks = new CopyOnWriteArrayList<>();
	private final ConcurrentLinkedQueue<String> input = new ConcurrentLinkedQueue<>();
	private PluginDescriptionFile description;
	private Plugin plugin;
	private volatile boolean running = true;
	private long tick;
	private int nextTaskId = 1;
	private int nextPort = 50000;

	public SpigotServer(File folder, Consumer<String> out) {
		this.folder = folder;
		this.out = out;
	}

	public static void main(String[] args) throws Exception {
		PrintStream stdout = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
		SpigotServer server = new SpigotServer(new File("."), stdout::println);
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;) {
					server.console(line);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		reader.setDaemon(true);
		reader.start();
		server.start();
		server.run();
		System.exit(0);
	}

	/** A console line: handled on the main thread, except `wait`, which holds back the lines after it. */
	public void console(String line) throws InterruptedException {
		if (line.startsWith("wait ")) {
			Thread.sleep((long) (Double.parseDouble(line.substring(5).trim()) * 1000));
		} else if (!line.isBlank()) {
			input.add(line.trim());
		}
	}

	public void start() throws Exception {
		Bukkit.setServer(this);
		File bStats = new File(folder, "plugins/bStats/config.yml");
		if (!bStats.exists()) {
			bStats.getParentFile().mkdirs();
			Files.writeString(bStats.toPath(), "enabled: false\n");
		}
		description = new PluginDescriptionFile(SpigotServer.class.getClassLoader().getResourceAsStream("plugin.yml"));
		enable();
	}

	public void run() {
		long next = System.nanoTime();
		while (running) {
			for (String line; running && (line = input.poll()) != null;) {
				handle(line);
			}
			tick++;
			for (Task task : tasks) {
				if (!task.cancelled && task.nextTick <= tick) {
					try {
						task.runnable.run();
					} catch (Throwable t) {
						out("Task #" + task.id + " generated an exception");
						t.printStackTrace();
					}
					task.nextTick = tick + task.period;
					task.cancelled |= task.period <= 0;
				}
			}
			tasks.removeIf(task -> task.cancelled);
			next += 50_000_000L;
			try {
				Thread.sleep(Math.max(0, (next - System.nanoTime()) / 1_000_000));
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private void enable() throws ReflectiveOperationException {
		plugin = loader.loadPlugin(description, new File(folder, "plugins/" + description.getName()));
		for (Command command : PluginCommandYamlParser.parse(plugin)) {
			commands.put(command.getName(), command);
		}
		loader.enablePlugin(plugin);
	}

	private void disable() {
		loader.disablePlugin(plugin);
		cancelTasks(plugin);
		listeners.clear();
	}

	private void handle(String line) {
		String[] words = line.split(" +", 3);
		StandInPlayer player = words.length > 1 ? players.get(words[1]) : null;
		try {
			if (words[0].equals("join")) {
				join(words[1], words[2]);
			} else if (words[0].equals("op")) {
				ops.add(words[1]);
			} else if (words[0].equals("perm")) {
				permissions.computeIfAbsent(words[1], name -> ConcurrentHashMap.newKeySet()).add(words[2]);
			} else if (!List.of("quit", "chat", "move", "click", "close", "cmd").contains(words[0])) {
				dispatchCommand(console, line);
			} else if (player == null) {
				out("No player " + (words.length > 1 ? words[1] : "") + " is online.");
			} else if (words[0].equals("quit")) {
				leave(player);
			} else if (words[0].equals("chat")) {
				// The chat event is flagged as asynchronous but fired on the main tick thread,
				// while a real server fires it on a separate chat thread. Only the raw message is
				// printed, with the event's format and recipients ignored.
				AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(true, player, words[2], new HashSet<Player>(getOnlinePlayers()));
				callEvent(event);
				out(event.isCancelled() ? "Chat of " + player.name + " was dropped." : "<" + player.name + "> " + words[2]);
			} else if (words[0].equals("move")) {
				PlayerMoveEvent event = new PlayerMoveEvent(player, new Location(null, 0, 64, 0), new Location(null, 1, 64, 0));
				callEvent(event);
				out(player.name + (event.isCancelled() ? " is held in place." : " moved."));
			} else if (words[0].equals("click")) {
				if (player.view == null) {
					out(player.name + " has no inventory open.");
				} else {
					// The click event is only fired here: no item is picked up or moved, whether a
					// listener cancels it or not, while a real server moves the item unless the
					// event is cancelled.
					callEvent(new InventoryClickEvent(player.view, InventoryType.SlotType.CONTAINER, Integer.parseInt(words[2]), ClickType.LEFT, InventoryAction.PICKUP_ALL));
				}
			} else if (words[0].equals("close")) {
				player.closeInventory();
			} else {
				dispatchCommand(player, words[2]);
			}
		} catch (Exception e) {
			out("Cannot do '" + line + "': " + e);
		}
	}

	private void join(String name, String ip) throws Exception {
		if (players.containsKey(name)) {
			out(name + " is online already.");
			return;
		}
		StandInPlayer player = new StandInPlayer(name, new InetSocketAddress(InetAddress.getByName(ip), nextPort++));
		synchronized (players) {
			players.put(name, player);
		}
		PlayerJoinEvent event = new PlayerJoinEvent(player, name + " joined the game");
		callEvent(event);
		out(event.getJoinMessage());
	}

	private void leave(StandInPlayer player) {
		if (!player.online) {
			return;
		}
		player.closeInventory();
		PlayerQuitEvent event = new PlayerQuitEvent(player, player.name + " left the game");
		callEvent(event);
		player.online = false;
		synchronized (players) {
			players.remove(player.name);
		}
		out(event.getQuitMessage());
	}

	private synchronized void out(String line) {
		out.accept(line.replaceAll("\u00A7.", ""));
	}

	// Server

	@Override
	public String getName() {
		return "SpigotServer stand-in";
	}

	@Override
	public String getVersion() {
		return "stand-in";
	}

	@Override
	public boolean getOnlineMode() {
		return false;
	}

	@Override
	public Collection<? extends Player> getOnlinePlayers() {
		synchronized (players) {
			return List.copyOf(players.values());
		}
	}

	@Override
	public Player getPlayer(String name) {
		Player found = null;
		for (Player player : getOnlinePlayers()) {
			if (player.getName().equalsIgnoreCase(name)) {
				return player;
			}
			// A name that is only a prefix gives the shortest matching name, as Bukkit's lookup
			// does. An exact match, ignoring case, wins at once.
			if (player.getName().toLowerCase().startsWith(name.toLowerCase()) && (found == null || player.getName().length() < found.getName().length())) {
				found = player;
			}
		}
		return found;
	}

	@Override
	public Player getPlayerExact(String name) {
		for (Player player : getOnlinePlayers()) {
			if (player.getName().equalsIgnoreCase(name)) {
				return player;
			}
		}
		return null;
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public BukkitScheduler getScheduler() {
		return this;
	}

	@Override
	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	@Override
	public PluginCommand getPluginCommand(String name) {
		return commands.get(name) instanceof PluginCommand command ? command : null;
	}

	@Override
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split(" +");
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		if (words[0].equals("kick") && args.length > 0) {
			Player player = getPlayer(args[0]);
			if (player == null) {
				sender.sendMessage("No player " + args[0] + " is online.");
			} else {
				player.kickPlayer(String.join(" ", Arrays.copyOfRange(args, 1, args.length)));
			}
		} else if (words[0].equals("reload") || words[0].equals("stop")) {
			disable();
			running = words[0].equals("reload");
			try {
				if (running) {
					enable();
					sender.sendMessage("Reload complete.");
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		} else if (commands.containsKey(words[0].toLowerCase())) {
			// Commands are found only by the name from plugin.yml, lowercased. Aliases are not
			// registered here, unlike Bukkit's command map.
			commands.get(words[0].toLowerCase()).execute(sender, words[0], args);
		} else {
			sender.sendMessage("Unknown command: " + words[0]);
			return false;
		}
		return true;
	}

	@Override
	public Inventory createInventory(InventoryHolder owner, int size, String title) {
		// The holder is ignored, so this inventory keeps no owner, while Bukkit's getHolder
		// returns the owner that was passed in.
		return new StandInInventory(size, title);
	}

	// PluginManager

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.put(listener, plugin);
	}

	@Override
	public void callEvent(Event event) {
		// Handlers run in registration order, and priority and ignoreCancelled are ignored. Bukkit
		// sorts handlers by priority and skips ignoreCancelled handlers once an event is
		// cancelled. Only public methods are found.
		for (Listener listener : new ArrayList<>(listeners.keySet())) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch (InvocationTargetException e) {
						out("Could not pass " + event.getClass().getSimpleName() + " to " + listener.getClass().getName());
						e.getCause().printStackTrace();
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}

	// BukkitScheduler

	private synchronized Task schedule(Plugin plugin, Runnable runnable, long delay, long period) {
		Task task = new Task(nextTaskId++, plugin, runnable, tick + Math.max(1, delay), period);
		tasks.add(task);
		return task;
	}

	@Override
	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		return schedule(plugin, task, delay, Math.max(1, period)).id;
	}

	@Override
	public BukkitTask runTask(Plugin plugin, Runnable task) {
		return schedule(plugin, task, 0, -1);
	}

	@Override
	public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
		return schedule(plugin, task, delay, -1);
	}

	@Override
	public void cancelTask(int taskId) {
		tasks.forEach(task -> task.cancelled |= task.id == taskId);
	}

	@Override
	public void cancelTasks(Plugin plugin) {
		tasks.forEach(task -> task.cancelled |= task.owner == plugin);
	}

	@Override
	public boolean isQueued(int taskId) {
		return tasks.stream().anyMatch(task -> task.id == taskId && !task.cancelled);
	}

	@Override
	public List<BukkitTask> getPendingTasks() {
		return new ArrayList<>(tasks.stream().filter(task -> !task.cancelled).toList());
	}

	private static class Task implements BukkitTask {
		final int id;
		final Plugin owner;
		final Runnable runnable;
		final long period;
		volatile long nextTick;
		volatile boolean cancelled;

		Task(int id, Plugin owner, Runnable runnable, long nextTick, long period) {
			this.id = id;
			this.owner = owner;
			this.runnable = runnable;
			this.nextTick = nextTick;
			this.period = period;
		}

		@Override
		public void cancel() {
			cancelled = true;
		}
	}

	private class Console implements ConsoleCommandSender {
		@Override
		public void sendMessage(String message) {
			out("[console] " + message);
		}

		@Override
		public String getName() {
			return "CONSOLE";
		}

		@Override
		public boolean isOp() {
			return true;
		}

		@Override
		public boolean hasPermission(String name) {
			return true;
		}
	}

	private static class StandInInventory implements Inventory {
		final ItemStack[] items;
		final String title;

		StandInInventory(int size, String title) {
			this.items = new ItemStack[size];
			this.title = title;
		}

		@Override
		public int getSize() {
			return items.length;
		}

		@Override
		public ItemStack getItem(int index) {
			return items[index];
		}

		@Override
		public void setItem(int index, ItemStack item) {
			items[index] = item;
		}
	}

	private class StandInPlayer implements Player {
		final String name;
		final InetSocketAddress address;
		final StandInInventory own = new StandInInventory(36, "Inventory");
		volatile boolean online = true;
		volatile InventoryView view;

		StandInPlayer(String name, InetSocketAddress address) {
			this.name = name;
			this.address = address;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public UUID getUniqueId() {
			return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		}

		@Override
		public InetSocketAddress getAddress() {
			return address;
		}

		@Override
		public boolean isOnline() {
			return online;
		}

		@Override
		public boolean isOp() {
			return ops.contains(name);
		}

		@Override
		public boolean hasPermission(String permission) {
			// Only ops and names given a permission by a console `perm` line pass, unlike Bukkit,
			// where a permission whose default is true is granted to every player.
			return isOp() || permissions.getOrDefault(name, Set.of()).contains(permission);
		}

		@Override
		public void sendMessage(String message) {
			out("[" + name + "] " + message);
		}

		@Override
		public void kickPlayer(String message) {
			// No PlayerKickEvent is fired, so a listener cannot cancel or reword the kick. Only
			// the quit event from leave follows, while a real server fires the kick event first.
			out(name + " was kicked: " + message);
			leave(this);
		}

		@Override
		public InventoryView openInventory(Inventory inventory) {
			closeInventory();
			StandInPlayer player = this;
			view = new InventoryView() {
				@Override
				public Inventory getTopInventory() {
					return inventory;
				}

				@Override
				public Inventory getBottomInventory() {
					return own;
				}

				@Override
				public HumanEntity getPlayer() {
					return player;
				}

				@Override
				public String getTitle() {
					return ((StandInInventory) inventory).title;
				}

				@Override
				public ItemStack getItem(int slot) {
					return slot < inventory.getSize() ? inventory.getItem(slot) : own.getItem(slot - inventory.getSize());
				}
			};
			updateInventory();
			return view;
		}

		@Override
		public void closeInventory() {
			InventoryView open = view;
			if (open != null) {
				view = null;
				callEvent(new InventoryCloseEvent(open));
				out(name + " closed " + open.getTitle());
			}
		}

		@Override
		public void updateInventory() {
			InventoryView open = view;
			if (open == null) {
				return;
			}
			out(name + " sees " + open.getTitle() + ":");
			for (int slot = 0; slot < open.getTopInventory().getSize(); slot++) {
				ItemStack item = open.getItem(slot);
				if (item != null && item.getType() != Material.AIR) {
					out("  slot " + slot + ": " + item.getType() + " x" + item.getAmount() + " " + item.getItemMeta().getDisplayName() + " " + item.getItemMeta().getLore());
				}
			}
		}

		@Override
		public Spigot spigot() {
			return new Spigot() {
				@Override
				public void sendMessage(ChatMessageType position, BaseComponent... components) {
					out("[" + name + " " + position + "] " + BaseComponent.toLegacyText(components));
				}
			};
		}
	}
}
