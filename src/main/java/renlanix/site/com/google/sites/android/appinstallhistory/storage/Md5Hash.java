/*
 * Wraps a byte array and renders its MD5 digest as lowercase hex through toString, recomputing the
 * digest on every call.
 */
package renlanix.site.com.google.sites.android.appinstallhistory.storage;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Hash {
	private byte[] data;
	
	public Md5Hash(byte[] inData) {
		data = inData;
	}
	
	@Override
	public final String toString() {
		String result = "";
		
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
    
            md.update(data);
            
            byte bytes[] = md.digest();
    
            //Convert it to hexadecimal format
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < bytes.length; ++i) {
            	// Masking with 0xFF drops sign extension, so byte -1 becomes "ff" rather than
            	// "ffffffff".
            	String tmpStr = Integer.toHexString(0xFF & bytes[i]);
            	// Single-digit values get a leading zero, e.g. byte 10 gives "0a", so the 16-byte
            	// digest always yields 32 characters.
            	if (tmpStr.length() == 1) {
            		hexString.append('0');
            	}
                hexString.append(tmpStr);
            }
    
            result = hexString.toString();
        }
        catch (NoSuchAlgorithmException e) {
        }
		
		return result;
	}
}
