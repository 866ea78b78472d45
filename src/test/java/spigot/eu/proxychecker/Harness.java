package spigot.eu.proxychecker;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpServer;

import standin.Services;
import standin.SpigotServer;

/**
 * The plugin in the Spigot server stand-in, or in the BungeeCord proxy stand-in run on the built jar,
 * with the services stand-in answering from the data given.
 */
public class Harness implements AutoCloseable {
	final List<String> lines = new CopyOnWriteArrayList<>();
	final Path dir;
	final HttpServer services;
	private SpigotServer server;
	private Thread main;
	private Process proxy;
	int from;

	Harness(Path dir, String data, String config) throws Exception {
		this(dir, data, config, false);
	}

	/** config: lines of plugins/ProxyChecker/config.yml written before the start, or null. */
	public Harness(Path dir, String data, String config, boolean bungee) throws Exception {
		this.dir = dir;
		Files.writeString(dir.resolve("services.txt"), data);
		services = Services.start(0, dir.resolve("services.txt"));
		String api = "http://127.0.0.1:" + services.getAddress().getPort();
		System.setProperty("proxychecker.api", api);
		if (config != null) {
			Files.createDirectories(dir.resolve("plugins/ProxyChecker"));
			Files.writeString(dir.resolve("plugins/ProxyChecker/config.yml"), config);
		}
		if (bungee) {
			Path target = Path.of("target").toAbsolutePath();
			proxy = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Dproxychecker.api=" + api, "-cp",
					target.resolve("ProxyChecker-stubs.jar") + File.pathSeparator + target.resolve("lib/*"), "standin.BungeeProxy",
					target.resolve("ProxyChecker.jar").toString()).directory(dir.toFile()).redirectErrorStream(true).start();
			BufferedReader out = new BufferedReader(new InputStreamReader(proxy.getInputStream(), StandardCharsets.UTF_8));
			Thread reader = new Thread(() -> out.lines().forEach(lines::add));
			reader.setDaemon(true);
			reader.start();
		} else {
			server = new SpigotServer(new File(dir.toString()), lines::add);
			server.start();
			main = new Thread(server::run);
			main.start();
		}
	}

	/** Console lines; what they print is looked for from here on. */
	public Harness run(String... consoleLines) throws Exception {
		from = lines.size();
		for (String line : consoleLines) {
			if (proxy == null) {
				server.console(line);
			} else {
				proxy.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
				proxy.getOutputStream().flush();
			}
		}
		return this;
	}

	/** The first line since the last run() that holds the text, waited for up to ten seconds. */
	public String await(String text) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (String line : since()) {
				if (line.contains(text)) {
					return line;
				}
			}
			Thread.sleep(50);
		}
		return fail("Nothing printed holds '" + text + "':\n" + String.join("\n", since()));
	}

	/** No line since the last run() holds the text, after a second and a half. */
	public void absent(String text) throws InterruptedException {
		Thread.sleep(1500);
		assertTrue(since().stream().noneMatch(line -> line.contains(text)), text + " was printed:\n" + String.join("\n", since()));
	}

	private List<String> since() {
		List<String> all = List.copyOf(lines);
		return all.subList(from, all.size());
	}

	public String config() throws Exception {
		return Files.readString(dir.resolve("plugins/ProxyChecker/config.yml"));
	}

	@Override
	public void close() throws Exception {
		run("stop");
		if (proxy == null) {
			main.join(10000);
		} else if (!proxy.waitFor(10, TimeUnit.SECONDS)) {
			proxy.destroyForcibly();
		}
		services.stop(0);
	}
}
