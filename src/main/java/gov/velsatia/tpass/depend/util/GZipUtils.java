/*
 * Gzip-compresses and decompresses byte arrays and streams, and compresses files into a sibling
 * ".gz" file. Every byte and file overload funnels into one of the two stream methods, which copy
 * through a 1024-byte buffer. The byte-array compress prints and swallows errors and returns null,
 * while decompress and the file overloads throw to the caller. The String and File overloads
 * without a flag delete the source file by default.
 */
package gov.velsatia.tpass.depend.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZipUtils {

    public static final String EXT = ".gz";
    /**
     * zip and unzip use the same "1" and "0" strings as the compressed flags in ConstUtil.
     */
    public static final String zip = "1";
    public static final String unzip = "0";
    public static final int BUFFER = 1024;

    /**
     * <p>Description: 数据压缩</p>
     */
    public static byte[] compress(byte[] data) {
        byte[] output = null;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            compress(bais, baos);
            // toByteArray runs before the closes, which have no effect on a ByteArrayOutputStream,
            // so output holds the full gzip data.
            output = baos.toByteArray();
            baos.flush();
            baos.close();
            bais.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // null if compression threw; callers must check before use.
        return output;
    }

    /**
     * <p>Description: 数据解压缩</p>
     */
    public static byte[] decompress(byte[] input) throws Exception {
        ByteArrayInputStream bais = new ByteArrayInputStream(input);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // A corrupt or non-gzip input throws here, and the exception reaches the caller.
        decompress(bais, baos);
        input = baos.toByteArray();
        baos.flush();
        baos.close();
        bais.close();
        return input;
    }

    public static void decompress(InputStream is, OutputStream os) throws Exception {
        GZIPInputStream gis = new GZIPInputStream(is);
        int count;
        byte data[] = new byte[BUFFER];
        while ((count = gis.read(data, 0, BUFFER)) != -1) {
            os.write(data, 0, count);
        }
        // Closing the GZIPInputStream also closes the stream passed in.
        gis.close();
    }

    public static void compress(File file) throws Exception {
        compress(file, true);
    }

    /**
     * 压缩文件，输出到原路径加 ".gz" 的文件，delete 为 true 时删除原文件
     */
    public static void compress(File file, boolean delete) throws Exception {
        try (FileInputStream fis = new FileInputStream(file);
             FileOutputStream fos = new FileOutputStream(file.getPath() + EXT)) {
            compress(fis, fos);
            fos.flush();
        }
        // Deletion is reached only if compression and both closes succeeded, so a failed run keeps
        // the original file.
        if (delete) {
            file.delete();
        }
    }

    public static void compress(InputStream is, OutputStream os) throws Exception {

        GZIPOutputStream gos = new GZIPOutputStream(os);

        int count;
        byte data[] = new byte[BUFFER];
        while ((count = is.read(data, 0, BUFFER)) != -1) {
            gos.write(data, 0, count);
        }

        // finish writes the gzip trailer; without it the output could not be decompressed.
        gos.finish();

        gos.flush();
        // Closing the GZIPOutputStream also closes the passed-in stream, so the caller cannot
        // write more to it.
        gos.close();
    }

    public static void compress(String path) throws Exception {
        compress(path, true);
    }

    public static void compress(String path, boolean delete) throws Exception {
        File file = new File(path);
        compress(file, delete);
    }

}
