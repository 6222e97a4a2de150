/*
 * Stand-in for the update server (update.example: SoftUpdate.ashx and the app/patch downloads),
 * the download host and the customers' domains (<name>.vendor.example), for tests and runs.
 * The app reaches it as an HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=<port>), so it
 * routes on the requested host. It reads, on each request, from the folder it is given:
 *   releases.txt   one release a line: versionCode|downloadUrl|info|release|auto
 *   customers.txt  one customer (company) name a line
 *   files/...      what update.example serves at that path (e.g. files/download/DynamicPassword.apk)
 * Run alone: java stubs/server/com/ixrilor/standin/StandInServer.java <port> <folder>
 */
package com.ixrilor.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

public class StandInServer {

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("StandInServer listening on http://127.0.0.1:" + server.getAddress().getPort()
				+ " (use it as http proxy), serving " + new File(args[1]).getAbsolutePath());
	}

	public static HttpServer start(int port, File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange, folder);
			} finally {
				exchange.close();
			}
		});
		server.setExecutor(Executors.newCachedThreadPool(task -> {
			Thread thread = new Thread(task, "StandInServer");
			thread.setDaemon(true);
			return thread;
		}));
		server.start();
		return server;
	}

	private static void handle(HttpExchange exchange, File folder) throws IOException {
		String host = exchange.getRequestURI().getHost();
		if (host == null) {
			host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
		}
		host = host.replaceFirst(":\\d*$", "").toLowerCase();
		String path = exchange.getRequestURI().getPath();
		if (host.equals("update.example") && path.equals("/softversion/SoftUpdate.ashx")) {
			long current = Long.parseLong(queryValue(exchange.getRequestURI().getQuery(), "v"));
			String newest = "";
			long newestCode = current;
			for (String line : lines(new File(folder, "releases.txt"))) {
				try {
					long code = Long.parseLong(line.split("\\|", 2)[0].trim());
					if (code > newestCode) {
						newestCode = code;
						newest = line;
					}
				} catch (NumberFormatException notARelease) {
				}
			}
			send(exchange, 200, newest.getBytes(StandardCharsets.UTF_8));
		} else if (host.equals("update.example")) {
			File file = new File(new File(folder, "files"), path);
			if (path.contains("..") || !file.isFile()) {
				send(exchange, 404, new byte[0]);
			} else {
				send(exchange, 200, Files.readAllBytes(file.toPath()));
			}
		} else if (host.endsWith(".vendor.example")) {
			String name = host.substring(0, host.length() - ".vendor.example".length());
			boolean known = lines(new File(folder, "customers.txt")).stream().anyMatch(line -> line.trim().equalsIgnoreCase(name));
			send(exchange, known ? 200 : 404, (known ? "customer " + name : "").getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 404, new byte[0]);
		}
	}

	private static String queryValue(String query, String key) {
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith(key + "=")) {
				return pair.substring(key.length() + 1);
			}
		}
		return "0";
	}

	private static List<String> lines(File file) throws IOException {
		return file.isFile() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : Collections.emptyList();
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
