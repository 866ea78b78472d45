/*
 * Keeps a moving average of the server's ticks per second over the last ten runs, each capped at
 * 20. Both methods are synchronized, so the scheduler thread and readers share the history safely.
 */
package spigot.eu.proxychecker.utils;

import java.util.ArrayDeque;

// Scheduled every 40 ticks: the ticks per second follow from the real time between two runs.
public class TpsMonitor implements Runnable {

	public static final int TICKS = 40;
	private static final int RUNS = 10;

	private final ArrayDeque<Float> history = new ArrayDeque<Float>();
	private long lastRun = 0;

	@Override
	public synchronized void run() {
		long now = System.nanoTime();
		if (lastRun != 0) {
			// Example: 40 ticks over 2.5 s of real time give 16 TPS. The very first run only
			// records its time.
			float tps = TICKS * 1_000_000_000f / (now - lastRun);
			history.addLast(Math.min(20f, tps));
			if (history.size() > RUNS) {
				history.removeFirst();
			}
		}
		lastRun = now;
	}

	public synchronized float getAverageTps() {
		// Reports a full 20 before two runs have given a measurement.
		if (history.isEmpty()) {
			return 20f;
		}
		float sum = 0;
		for (float tps : history) {
			sum += tps;
		}
		return sum / history.size();
	}
}
