package com.aldazo.reader;

import android.util.Base64;

import com.aldazo.assets.Downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Base64Decoder {
    /**
     * The payload without its data-URI header. It stays null when the constructor gets a string
     * that isBase64Image rejects, and decode needs it set.
     */
    private String m_base64Data;

    public Base64Decoder(String data) {
        if (isBase64Image(data)) {
            m_base64Data = getBase64Data(data);
        }
    }

    /**
     * For "data:image/png;base64,AAAA" this returns "AAAA"; a data URI without a comma gives null.
     */
    private String getBase64Data(String base64Str) {
        if (isBase64Image(base64Str)) {
            int pos = base64Str.indexOf(',');
            if (pos != -1) {
                return base64Str.substring(pos + 1);
            }
            return null;
        }
        return base64Str;
    }

    public static boolean isBase64Image(String base64Str) {
        // A loose test: any string that starts with "data" and contains "base64" anywhere passes,
        // and a null argument throws.
        return base64Str.startsWith("data") && base64Str.contains("base64");
    }

    private void decoderBase64File(String savePath) throws Exception {

        byte[] buffer = Base64.decode(m_base64Data, Base64.DEFAULT);
        FileOutputStream out = new FileOutputStream(savePath);
        try {
            out.write(buffer);
        } finally {
            out.close();
        }
    }

    public String decode() throws Exception {
        String id = getID();
        File file = Downloader.getInstance().getTargetFile(id);
        if (!file.exists()) {
            byte[] buffer = Base64.decode(m_base64Data, Base64.DEFAULT);
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(buffer);
            } catch (IOException e) {
                // No partial file is left for a later call to reuse.
                out.close();
                file.delete();
                throw e;
            }
            out.close();
        }
        return "file://" + file.getAbsolutePath();
    }

    private String getID() {
        String hex = null;
        try {
            // MD5 always yields 16 bytes, giving a 32-character lowercase hex name. Both catches
            // return null, though Java platforms are required to support MD5 and UTF-8.
            byte[] bytes = MessageDigest.getInstance("MD5").digest(m_base64Data.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);

            for (byte b : bytes) {
                // Pads values below 0x10, so 0x0a becomes "0a" rather than "a" and every byte
                // takes two characters.
                if ((b & 0xff) < 0x10) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(b & 0xff));
            }
            hex = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return hex;
    }
}
