/*
 * Reads an input stream to its end into a byte array and leaves the stream open.
 */
package renlanix.site.com.google.sites.android.appinstallhistory.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {

	public static byte[] readStreamBytes(InputStream inInputStream) throws IOException {
		byte[] resultBytes = null;
		
		if (inInputStream instanceof ByteArrayInputStream) {
			// For a ByteArrayInputStream, available() is the count of remaining bytes, so one read
			// fills the buffer exactly.
			int size = inInputStream.available();
			byte[] buffer = new byte[size];
			inInputStream.read(buffer, 0, size);
			resultBytes = buffer;
		}
		else {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		    byte[] buffer = new byte[1024];
		    int len;
		    
	        // Other streams are copied in 1024-byte chunks until read returns -1; an empty stream
	        // yields a zero-length array.
	        while ((len = inInputStream.read(buffer, 0, buffer.length)) != -1) {
	        	outStream.write(buffer, 0, len);
	        }
	        
		    resultBytes = outStream.toByteArray();
		}
		
		return resultBytes;
	}
	
}
