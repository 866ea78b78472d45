package spigot.eu.proxychecker;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpServer;

import standin.Services;
import standin.SpigotServer;

/** The plugin in the Spigot server stand-in, with the services stand-in answering from the data given. */
class Harness implements AutoCloseable {
	final List<String> lines = new CopyOnWriteArrayList<>();
	final Path dir;
	final HttpServer services;
	final SpigotServer server;
	final Thread main;
	int from;

	/** config: lines of plugins/ProxyChecker/config.yml written before the start, or null. */
	Harness(Path dir, String data, String config) throws Exception {
		this.dir = dir;
		Files.writeString(dir.resolve("services.txt"), data);
		services = Services.start(0, dir.resolve("services.txt"));
		System.setProperty("proxychecker.api", "http://127.0.0.1:" + services.getAddress().getPort());
		if (config != null) {
			Files.createDirectories(dir.resolve("plugins/ProxyChecker"));
			Files.writeString(dir.resolve("plugins/ProxyChecker/config.yml"), config);
		}
		server = new SpigotServer(new File(dir.toString()), lines::add);
		server.start();
		main = new Thread(server::run);
		main.start();
	}

	/** Console lines; what they print is looked for from here on. */
	Harness run(String... consoleLines) throws InterruptedException {
		from = lines.size();
		for (String line : consoleLines) {
			server.console(line);
		}
		return this;
	}

	/** The first line since the last run() that holds the text, waited for up to ten seconds. */
	String await(String text) throws InterruptedException {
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
	void absent(String text) throws InterruptedException {
		Thread.sleep(1500);
		assertTrue(since().stream().noneMatch(line -> line.contains(text)), text + " was printed:\n" + String.join("\n", since()));
	}

	private List<String> since() {
		List<String> all = List.copyOf(lines);
		return all.subList(from, all.size());
	}

	String config() throws Exception {
		return Files.readString(dir.resolve("plugins/ProxyChecker/config.yml"));
	}

	@Override
	public void close() throws Exception {
		run("stop");
		main.join(10000);
		services.stop(0);
	}
}
