/*
 * Fetches a URL's body as a UTF-8 string over HttpURLConnection, copying the stream in 4096-byte
 * chunks into memory; any exception is printed and turned into a null return.
 */
package com.example.adslibrary;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ServiceHandler {

    /**
     * Returns the body of the url, or null when the call fails. Method 1, GET, is the one used.
     */
    public String makeServiceCall(String url, int method) {
	try {
	    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
	    // getInputStream throws for HTTP error statuses such as 404, and for refused connections,
	    // so both reach the catch and give null.
	    InputStream in = connection.getInputStream();
	    ByteArrayOutputStream out = new ByteArrayOutputStream();
	    byte[] buffer = new byte[4096];
	    for (int n; (n = in.read(buffer)) > 0;) {
		out.write(buffer, 0, n);
	    }
	    in.close();
	    return out.toString("UTF-8");
	} catch (Exception e) {
	    e.printStackTrace();
	    return null;
	}
    }
}
