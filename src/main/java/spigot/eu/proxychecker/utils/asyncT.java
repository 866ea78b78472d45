/*
 * Runs blocking HTTP reads on a shared cached thread pool and hands the first response line to a
 * Consumer. getReply and getReplyAt wrap the read in an Acceptor whose getValue does the
 * synchronous request and whose run passes that value to accept on the pool thread.
 */
package spigot.eu.proxychecker.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class asyncT {
	/**
	 * A cached pool creates threads on demand and reuses idle ones, so concurrent lookups don't
	 * wait for each other.
	 */
	private static ExecutorService pool = Executors.newCachedThreadPool();

	public static void getReply(Consumer<?> action, URL url) {
		pool.execute(new Acceptor<Object>(action) {
			
			@Override
			public String getValue() {
				return getReply(url);
			}
		});
	}

	public static String getReply(URL url) {
		return getReplyAt(System.currentTimeMillis(), url);
	}

	public static void getReplyAt(long timestamp, Consumer<?> action, URL url) {
		pool.execute(new Acceptor<Object>(action) {
			@Override
			public String getValue() {
				return getReplyAt(timestamp, url);
			}
		});
	}

	public static String getReplyAt(long timestamp, URL url) {
		try { 
			URLConnection connection = url.openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String inputLine = in.readLine();
			in.close();

			return inputLine;
		} catch (Exception exception) {}

		// Any exception lands here, so the consumer receives null; an empty body also gives null
		// from readLine.
		return null;
	}

	public static interface Consumer<T> {
		void accept(String value);
	}

	public static abstract class Acceptor<T> implements Runnable {
		private asyncT.Consumer<T> consumer;

		@SuppressWarnings("unchecked")
		public Acceptor(Consumer<?> action) {
			// Unchecked cast; run only ever calls accept(String), so the type argument has no
			// effect.
			this.consumer = ((asyncT.Consumer<T>) action);
		}

		public abstract String getValue();

		public void run() {
			this.consumer.accept(getValue());
		}
	}
}
