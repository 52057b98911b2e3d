/*
 * Fetches a URL's body as text with 5-second connect and read timeouts, decoding it as UTF-8 and
 * collecting 4096-char chunks into a string.
 */
package renlanix.site.com.google.sites.android.appinstallhistory.storage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLConnection;

public final class UrlContentReader {

	public static String readUrl(String urlString) throws IOException {
        URL url = new URL(urlString);
        URLConnection connection = url.openConnection();
        connection.setConnectTimeout(5000); // 5s = 5000ms
        connection.setReadTimeout(5000); // 5s = 5000ms
        connection.connect();
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
        StringWriter writer = new StringWriter();        

        char[] buffer = new char[4096];
        int readLen = 0;
        try {
            // The loop ends once read returns -1 at end of stream, and that final -1 is never
            // written.
            while (readLen != -1) {
            	readLen = reader.read(buffer);
            	
                if (readLen != -1) {
                	writer.write(buffer, 0, readLen);
                }
            }
        } finally {
            // The reader is closed even when a read throws, and the IOException still reaches the
            // caller.
            reader.close();
        }
        
		return writer.toString();
	}
	
}
