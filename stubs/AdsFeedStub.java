/*
 * Stand-in for the ads feed server, an outside ad service that is not rebuilt here. It serves the
 * files of a folder by the request's path: <folder>/webController/page_details_on_json/3 is the
 * feed, <folder>/uploads/<file> the icons. The app reaches it as its HTTP proxy, through the JDK
 * settings http.proxyHost=127.0.0.1 and http.proxyPort=<port>, so the code's URLs stay as they are.
 * Start: java stubs/AdsFeedStub.java <folder> <port>
 */
package com.example.adslibrary;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class AdsFeedStub {

    public static HttpServer start(final File folder, int port) throws IOException {
	HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
	server.createContext("/", new HttpHandler() {

	    @Override
	    public void handle(HttpExchange exchange) throws IOException {
		File file = new File(folder, exchange.getRequestURI().getPath());
		byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
		exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
		exchange.getResponseBody().write(body);
		exchange.close();
	    }
	});
	server.start();
	return server;
    }

    public static void main(String[] args) throws IOException {
	start(new File(args[0]), Integer.parseInt(args[1]));
    }
}
