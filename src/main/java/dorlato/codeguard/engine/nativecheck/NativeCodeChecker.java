/*
 * Answers a Base64 challenge string with a response tied to the installed APK's bytes. check hands
 * the challenge to computeResponse. That method decodes the challenge, hashes the APK file named
 * by sourceDir in the constructor, and combines the two through nested digests. The result is then
 * Base64-encoded. If reading the APK fails, the error is logged and the response is an empty
 * string.
 */
package dorlato.codeguard.engine.nativecheck;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import dorlato.codeguard.util.Base64Util;
import dorlato.codeguard.util.ByteArrays;
import dorlato.codeguard.util.Logger;
import dorlato.codeguard.engine.CodeChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class NativeCodeChecker extends CodeChecker {
    private static final String TAG2 = "NativeCodeChecker";
    private File                apkFile;
    private Context             context;


    public NativeCodeChecker(Context context)
    {
        this.context = context;
        ApplicationInfo ai = context.getApplicationInfo();
        Logger.info(TAG2, "dataDir: " + ai.dataDir);
        Logger.info(TAG2, "srcDir: " + ai.sourceDir);
        Logger.info(TAG2, "pubSrcDir: " + ai.publicSourceDir);
        
        this.apkFile = new File(ai.sourceDir);
    }
    
    private byte[] digest(String algo_name, byte[] input)
    {
        MessageDigest md;
        try {
            // An unknown algorithm name is rethrown as an unchecked IllegalArgumentException
            // instead of a checked exception.
            md = MessageDigest.getInstance(algo_name);
        }
        catch (NoSuchAlgorithmException e) {
            System.err.println("<!> in _digest(), exception occurs.");
            e.printStackTrace();
            throw new IllegalArgumentException(e.toString());
        }
        
        md.reset();
        md.update(input);
        byte[] ret = md.digest();
        
        return ret;
    }

    private byte[] hashApk(String algo_name) throws IOException {
        byte[] retval = null;
        FileInputStream fis;
        fis = new FileInputStream(this.apkFile);
        try {
            // The loop reads in 1 MiB chunks until it has consumed the byte count that available()
            // reported at the start. For example, a 2.5 MiB file takes three reads.
            int apk_size = fis.available();
            byte[] buf = new byte[1024 * 1024];
            MessageDigest md;
            md = MessageDigest.getInstance(algo_name);
            int read_count = 0;
            for (int read_total = 0; read_total < apk_size;) {
                read_count = fis.read(buf);
                md.update(buf, 0, read_count);
                read_total += read_count;
            }
            retval = md.digest();
        }
        catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name only prints the trace, so this method then returns null.
            e.printStackTrace();
        }
        
        return retval;
    }

    // Derives the response from the challenge and the hash of the installed APK.
    private String computeResponse(String challenge)
    {
        byte[] ch_bytes;
        String retval = "";
        try {
            ch_bytes = Base64Util.decode(challenge);
            Logger.debug(TAG2, "challenge: " + challenge);
            
            byte[] apkh = hashApk("SHA256");
            Logger.debug(TAG2, "apk hash: " + Base64Util.encode(apkh));
            
            // The challenge bytes come before the APK hash in the concatenation.
            byte[] apkh_plus_chal = ByteArrays.concat(ch_bytes, apkh);
            byte[] temp1 = digest("SHA256", apkh_plus_chal);
            byte[] temp2 = digest("", apkh_plus_chal);
            byte[] temp3 = ByteArrays.concat(temp1, temp2);
            byte[] zval = digest("SHA256", temp3);
            byte[] rval = digest("", temp3);
            // The answer is the SHA256 digest of temp3, which is 32 bytes, followed by the second
            // digest of temp3.
            byte[] answer = ByteArrays.concat(zval, rval);
            
            retval = Base64Util.encode(answer);
        }
        catch (IOException e) {
            Logger.info(TAG2, e.toString());
            e.printStackTrace();
        }
        return retval;
    }

    @Override
    public String check(String in)
    {
        // The response depends only on the challenge and the APK's current bytes.
        return computeResponse(in);
    }
}
