/*
 * Looks players up over HTTP at the base URL in the proxychecker.api system property, or at the
 * Mojang API when it is unset. The callback forms run the blocking lookup on a shared cached
 * thread pool and call the consumer on that pool thread, not on the caller's.
 */
package spigot.eu.proxychecker.utils;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

// Player names and UUIDs from the Mojang profile service; the result is null when unknown or unreachable.
public class UUIDFetcher {
	private static ExecutorService pool = Executors.newCachedThreadPool();
	private static Gson gson = new Gson();

	public static void getUUID(String name, Consumer<UUID> action) {
		// The consumer runs off the caller's thread and gets null on any failure.
		pool.execute(() -> action.accept(getUUID(name)));
	}

	public static void getName(UUID uuid, Consumer<String> action) {
		pool.execute(() -> action.accept(getName(uuid)));
	}

	public static UUID getUUID(String name) {
		JsonObject profile = getProfile(System.getProperty("proxychecker.api", "https://api.mojang.com") + "/users/profiles/minecraft/" + name);
		if (profile == null) return null;
		// The service gives the id without dashes. The regex splits its 32 characters 8-4-4-4-12
		// so that UUID.fromString accepts it: 2606a95a692f427e86e9c6dda45c9346 becomes
		// 2606a95a-692f-427e-86e9-c6dda45c9346.
		return UUID.fromString(profile.get("id").getAsString().replaceFirst("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5"));
	}

	public static String getName(UUID uuid) {
		// Dashes are stripped so the path carries the same undashed form the service uses for ids.
		JsonObject profile = getProfile(System.getProperty("proxychecker.api", "https://api.mojang.com") + "/user/profile/" + uuid.toString().replace("-", ""));
		return profile == null ? null : profile.get("name").getAsString();
	}

	private static JsonObject getProfile(String url) {
		try (Reader in = new InputStreamReader(new URL(url).openStream())) {
			return gson.fromJson(in, JsonObject.class);
		} catch (Exception exception) {
			return null;
		}
	}

	/**
	 * A single-method callback, so the async lookups accept lambdas.
	 */
	public static interface Consumer<T> {
		void accept(T value);
	}
}
