/*
 * Small stream helpers: read drains an InputStream into a byte array, and getBr wraps a stream in
 * a BufferedReader with an explicit charset.
 */
package shz;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * IO工具
 */
public final class IOHelp {

    private IOHelp() {
        throw new IllegalStateException();
    }

    /**
     * 读取流直到结束
     */
    public static byte[] read(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Reads in 8 KB chunks until end of stream; the stream is left open for the caller to
        // close.
        while ((n = is.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * 获取字符缓冲输入流
     */
    public static BufferedReader getBr(InputStream is, Charset charset) {
        return new BufferedReader(new InputStreamReader(is, charset));
    }
}
