/*
 * Static helpers read a stream fully into memory, decode an image from those bytes at a reduced
 * sample size, strip punctuation from text and create directories. An instance holds a file whose
 * bytes it can read, plus one path string. decodeSampledBitmap depends on readStream for its
 * input.
 */
package com.jalmelio.wallpaper.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileBitmapUtil {
    private File file;
    private String path;

    /**
     * Returns null when the stream cannot be read or decoding throws. If the bytes are not a
     * decodable image, the bounds pass sets the dimensions to -1, the loop is skipped, and the
     * final decode returns null.
     */
    public static Bitmap decodeSampledBitmap(InputStream in, int reqHeight) {

        byte[] buffer = readStream(in);
        if (buffer != null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Bounds-only passes report dimensions at the current sample size without
                // allocating pixels.
                options.inJustDecodeBounds = true;
                options.inSampleSize = 1;
                BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
                int inSimpleSize = 1;
                // 短边仍大于目标尺寸时继续增大采样率
                while ((options.outWidth < options.outHeight ? options.outWidth : options.outHeight) > reqHeight) {
                    inSimpleSize++;
                    options.inSampleSize = inSimpleSize;
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
                }
                options.inSampleSize = inSimpleSize;
                // Only this last pass allocates pixels, at the sample size the loop settled on.
                options.inJustDecodeBounds = false;
                return BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Converts InputStream to byte array.
     */
    public static byte[] readStream(InputStream is) {
        int bufferSize = 1024;
        ByteArrayOutputStream baos;
        try {
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[bufferSize];
            int readSize;
            do {
                readSize = is.read(buffer, 0, bufferSize);
                if (readSize == -1) {
                    break;
                }
                baos.write(buffer, 0, readSize);
            } while (true);

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
        return baos.toByteArray();
    }

    /**
     * 删除标点和特殊字符
     *
     * @param content
     * @return
     */
    public static String stripPunctuation(String content) {
        // Null gives an empty string. Otherwise every listed ASCII or full-width character is
        // removed and the result is trimmed, e.g. "  hi, there! " becomes "hi there".
        if (null == content)
            return "";

        String re = "[`~!@#$%^&*()+=|{}':;'.？,\\-\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(re);
        Matcher m = p.matcher(content);
        content = m.replaceAll("").trim();
        return content;
    }

    /**
     * Creates the directory and any missing parents only when nothing exists at path; the mkdirs
     * result is ignored.
     */
    public static void ensureDirectory(String path) {
        File file = new File(path);
        boolean exists = file.exists();
        if (!exists) {
            file.mkdirs();
        }
    }

    public void setFile(File compressFile) {
        this.file = compressFile;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The multipart part name, which the upload writes from getPath(). */
    public void setName(String name) {
        // Name and path share one field, so a later setPath or setName replaces the other.
        setPath(name);
    }

    /**
     * Reads the file given to setFile into memory, returning null if it cannot be opened or read;
     * the stream is closed whenever it was opened.
     */
    public byte[] readFileBytes() {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int len;
            // 现将文件内容保存在缓辅助类中
            while ((len = fis.read(buffer, 0, buffer.length)) != -1) {
                output.write(buffer, 0, len);
            }
            return output.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;

    }


    public File getFile() {
        return file;
    }

    /**
     * Requires setFile to have been called first.
     */
    public String getFileName() {
        return file.getName();
    }

    public String getPath() {
        return path;
    }
}
