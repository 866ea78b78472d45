// Stand-in for the Bukkit API (see org/bukkit/Bukkit.java): something that happened, handed to listeners.
package org.bukkit.event;

public abstract class Event {
	private final boolean async;

	public Event() {
		this(false);
	}

	public Event(boolean isAsync) {
		this.async = isAsync;
	}
}
