// Stand-in for the BungeeCord proxy, the host that no registry here serves (its API is served): it loads
// the plugin jar given through the API's own PluginManager, runs async tasks on a thread pool, and reads
// console lines from standard input: `handshake <ip>`, `login <name> <ip>`, `wait <seconds>`, `stop`, and
// any other line as a console command. It prints what the console receives and each disconnect, with the
// colour codes left out as a console shows them.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerHandshakeEvent;
import net.md_5.bungee.api.event.PreLoginEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.ScheduledTask;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class BungeeProxy extends ProxyServer {
	private static final PrintStream OUT = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
	private final File folder = new File(".");
	private final Logger logger = Logger.getLogger("BungeeCord");
	private final PluginManager pluginManager = new PluginManager(this);
	private final CommandSender console = fake(CommandSender.class, "CONSOLE", null);
	private final Scheduler scheduler = new Scheduler();

	/** args[0]: the plugin jar, copied into plugins/ below the folder it runs in. */
	public static void main(String[] args) throws Exception {
		System.setOut(OUT);
		BungeeProxy proxy = new BungeeProxy();
		ProxyServer.setInstance(proxy);
		proxy.getPluginsFolder().mkdirs();
		File jar = new File(args[0]);
		Files.copy(jar.toPath(), new File(proxy.getPluginsFolder(), jar.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		proxy.pluginManager.detectPlugins(proxy.getPluginsFolder());
		proxy.pluginManager.loadPlugins();
		proxy.pluginManager.enablePlugins();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			String[] words = line.trim().split(" +");
			try {
				if (words[0].equals("wait")) {
					Thread.sleep((long) (Double.parseDouble(words[1]) * 1000));
				} else if (words[0].equals("handshake")) {
					proxy.pluginManager.callEvent(new PlayerHandshakeEvent(proxy.connection(null, words[1]), null));
				} else if (words[0].equals("login")) {
					proxy.pluginManager.callEvent(new PreLoginEvent(proxy.connection(words[1], words[2]), (event, error) -> print(words[1] + " passed pre-login.")));
				} else if (!words[0].isEmpty() && !proxy.pluginManager.dispatchCommand(proxy.console, line.trim())) {
					print("Unknown command: " + words[0]);
				}
			} catch (Exception e) {
				print("Cannot do '" + line + "': " + e);
			}
		}
		proxy.stop();
	}

	private static void print(String line) {
		OUT.println(line.replaceAll("\u00A7.", ""));
	}

	private static String text(Object message) {
		if (message instanceof BaseComponent[] components) {
			return BaseComponent.toLegacyText(components);
		}
		return message instanceof BaseComponent component ? component.toLegacyText() : String.valueOf(message);
	}

	private PendingConnection connection(String name, String ip) throws Exception {
		// Every connection reports port 50000 here, where BungeeCord reports the port the client
		// connected from.
		return fake(PendingConnection.class, name, new InetSocketAddress(InetAddress.getByName(ip), 50000));
	}

	/** A console or a connection: its name and address, printing what it is sent and its disconnect. */
	private static <T> T fake(Class<T> type, String name, InetSocketAddress address) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (self, method, args) -> switch (method.getName()) {
		case "getName", "toString" -> name;
		case "getAddress", "getSocketAddress" -> address;
		// A connection here reports itself connected even after its disconnect, where BungeeCord
		// reports false once the channel closes.
		case "hasPermission", "isConnected" -> true;
		case "hashCode" -> System.identityHashCode(self);
		case "equals" -> self == args[0];
		case "sendMessage", "sendMessages" -> {
			print("[console] " + text(args[0] instanceof String[] lines ? String.join("\n", lines) : args[0]));
			yield null;
		}
		case "disconnect" -> {
			print(name + " was disconnected: " + text(args[0]));
			yield null;
		}
		// Other methods give false or null here, such as a connection's unique id, where
		// BungeeCord gives real values.
		default -> method.getReturnType() == boolean.class ? false : null;
		}));
	}

	@Override
	public void stop() {
		for (Plugin plugin : pluginManager.getPlugins()) {
			plugin.onDisable();
		}
		System.exit(0);
	}

	@Override
	public void stop(String reason) {
		// The reason is ignored here, where BungeeCord kicks each player with it before shutting
		// down.
		stop();
	}

	@Override
	public String getName() {
		return "BungeeCord stand-in";
	}

	@Override
	public String getVersion() {
		return "stand-in";
	}

	@Override
	public String getTranslation(String name, Object... args) {
		// The key itself is returned here, unformatted, where BungeeCord looks it up in its
		// message bundle and fills in the arguments.
		return name;
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public CommandSender getConsole() {
		return console;
	}

	@Override
	public File getPluginsFolder() {
		return new File(folder, "plugins");
	}

	@Override
	public TaskScheduler getScheduler() {
		return scheduler;
	}

	@Override
	public ProxyConfig getConfig() {
		// Each call builds a new proxy whose boolean settings are all false and whose object
		// settings are null, unlike BungeeCord's config read from its file.
		return fake(ProxyConfig.class, "config", null);
	}

	@Override
	public Collection<String> getDisabledCommands() {
		return List.of();
	}

	@Override
	public void broadcast(String message) {
		print("[broadcast] " + message);
	}

	@Override
	public void broadcast(BaseComponent... message) {
		print("[broadcast] " + text(message));
	}

	@Override
	public void broadcast(BaseComponent message) {
		print("[broadcast] " + text(message));
	}

	@Override
	public Collection<ProxiedPlayer> getPlayers() {
		// Always empty here, since logins never turn into players, where BungeeCord lists each
		// connected player.
		return List.of();
	}

	@Override
	public ProxiedPlayer getPlayer(String name) {
		return null;
	}

	@Override
	public ProxiedPlayer getPlayer(UUID uuid) {
		return null;
	}

	@Override
	public Collection<ProxiedPlayer> matchPlayer(String match) {
		return List.of();
	}

	@Override
	public int getOnlineCount() {
		return 0;
	}

	// The rest of the proxy (servers, channels, protocol) is not stood in for.

	@Override
	public Map<String, ServerInfo> getServers() {
		return Map.of();
	}

	@Override
	public ServerInfo getServerInfo(String name) {
		return null;
	}

	@Override
	public ConfigurationAdapter getConfigurationAdapter() {
		return null;
	}

	@Override
	public void setConfigurationAdapter(ConfigurationAdapter adapter) {
	}

	@Override
	public ReconnectHandler getReconnectHandler() {
		return null;
	}

	@Override
	public void setReconnectHandler(ReconnectHandler handler) {
	}

	@Override
	public void registerChannel(String channel) {
	}

	@Override
	public void unregisterChannel(String channel) {
	}

	@Override
	public Collection<String> getChannels() {
		return List.of();
	}

	@Override
	public String getGameVersion() {
		return "stand-in";
	}

	@Override
	public int getProtocolVersion() {
		return 0;
	}

	@Override
	public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) {
		return null;
	}

	@Override
	public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) {
		return null;
	}

	@Override
	public Title createTitle() {
		return null;
	}

	@Override
	public Unsafe unsafe() {
		return null;
	}

	private static class Scheduler implements TaskScheduler {
		/**
		 * All plugins share these four threads here, so a fifth long-running task waits, where
		 * BungeeCord runs each task on its owner's own executor.
		 */
		private final ScheduledExecutorService pool = Executors.newScheduledThreadPool(4);
		private final AtomicInteger ids = new AtomicInteger();
		private final Map<Integer, Task> tasks = new ConcurrentHashMap<>();

		@Override
		public void cancel(int id) {
			// An unknown or finished id is ignored here, where BungeeCord throws
			// IllegalArgumentException.
			Task task = tasks.remove(id);
			if (task != null && task.future != null) {
				task.future.cancel(false);
			}
		}

		@Override
		public void cancel(ScheduledTask task) {
			cancel(task.getId());
		}

		@Override
		public int cancel(Plugin plugin) {
			List<Task> owned = tasks.values().stream().filter(task -> task.owner == plugin).toList();
			owned.forEach(this::cancel);
			return owned.size();
		}

		@Override
		public ScheduledTask runAsync(Plugin owner, Runnable task) {
			return schedule(owner, task, 0, TimeUnit.MILLISECONDS);
		}

		@Override
		public ScheduledTask schedule(Plugin owner, Runnable task, long delay, TimeUnit unit) {
			return schedule(owner, task, delay, 0, unit);
		}

		@Override
		public synchronized ScheduledTask schedule(Plugin owner, Runnable runnable, long delay, long period, TimeUnit unit) {
			Task task = new Task(ids.incrementAndGet(), owner, runnable);
			Runnable run = () -> {
				try {
					runnable.run();
				} catch (Throwable t) {
					// The failure goes to standard output without its stack trace here, where
					// BungeeCord logs it at severe level.
					print("Task " + task.id + " encountered an exception: " + t);
				}
				if (period <= 0) {
					tasks.remove(task.id);
				}
			};
			tasks.put(task.id, task);
			task.future = period > 0 ? pool.scheduleAtFixedRate(run, delay, period, unit) : pool.schedule(run, delay, unit);
			return task;
		}

		@Override
		public Unsafe unsafe() {
			return null;
		}
	}

	private static class Task implements ScheduledTask {
		final int id;
		final Plugin owner;
		final Runnable runnable;
		volatile Future<?> future;

		Task(int id, Plugin owner, Runnable runnable) {
			this.id = id;
			this.owner = owner;
			this.runnable = runnable;
		}

		@Override
		public int getId() {
			return id;
		}

		@Override
		public Plugin getOwner() {
			return owner;
		}

		@Override
		public Runnable getTask() {
			return runnable;
		}

		@Override
		public void cancel() {
			ProxyServer.getInstance().getScheduler().cancel(this);
		}
	}
}
