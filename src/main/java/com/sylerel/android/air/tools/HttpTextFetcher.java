/*
 * Fetches a URL's response body as one string, reading it line by line with the platform default
 * charset; any I/O failure is thrown to the caller.
 */
package com.sylerel.android.air.tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTextFetcher {
	
	public String fetchText(String address) throws IOException {
		URL url = new URL(address);
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		BufferedReader bufferedReader = null;

		InputStream in = conn.getInputStream();
		conn.getContentLength();

		bufferedReader = new BufferedReader(new InputStreamReader(in));
		String readLine = "";
		String getResult = "";
		// readLine drops a trailing \n or \r\n, so a body of "a\r\nb" comes back as "a\nb\n", and
		// an empty body gives an empty string.
		while( (readLine = bufferedReader.readLine() )!= null){
			getResult += readLine + "\n";
		}
		bufferedReader.close();

		return getResult;
	}
}
