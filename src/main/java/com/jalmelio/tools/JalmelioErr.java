/*
 * A process-wide error log that writes text lines to a fixed file on external storage. getInstance
 * opens the stream once; both writeError overloads call it first and then write the data and a
 * newline; destory closes the stream.
 */
package com.jalmelio.tools;

import java.io.File;
import java.io.FileOutputStream;

public class JalmelioErr {
    /**
     * 10 * 1024 * 1024 = 10485760 bytes.
     */
    private static final long mLenMax = 10*1024*1024;
    private static JalmelioErr mInstance = null;
    private static File mErrFile = null;
    private static FileOutputStream mFileOutputStream = null;

    public static synchronized JalmelioErr getInstance() {
        if (mInstance == null) {
            mInstance = new JalmelioErr();
        }
        return mInstance;
    }

    private JalmelioErr() {
    	try {
	        mErrFile = new File("/sdcard/jalmelio_wallpaper_err.txt");
	        if (mErrFile.exists() && mErrFile.length() > mLenMax) {
	            mErrFile.delete();
	            mErrFile.createNewFile();
	        }
	        // Without append mode this stream replaces any old contents; if anything here throws,
	        // the stream stays null.
	        mFileOutputStream = new FileOutputStream(mErrFile);
    	} catch (Exception e) {
    	}
    }

    public synchronized static boolean writeError(String info) {
    	getInstance();
    	boolean bflag = false;
    	try {
    		if (mFileOutputStream != null) {
    			mFileOutputStream.write(info.getBytes());
    			mFileOutputStream.write("\n".getBytes());
    		}
    		// Set whenever no exception occurs, even when no stream was opened.
    		bflag = true;
    	} catch (Exception e) {
    	}
    	return bflag;
    }

    public synchronized static boolean writeError(byte[] info) {
    	getInstance();
    	boolean bflag = false;
    	try {
    		if (mFileOutputStream != null) {
    			mFileOutputStream.write(info);
    			mFileOutputStream.write("\n".getBytes());
    		}
    		bflag = true;
    	} catch (Exception e) {
    	}
    	return bflag;
    }

    /**
     * The instance is kept, so getInstance never reopens the stream, and later writes throw inside
     * the try and return false.
     */
    public synchronized static void destory() {
    	try {
    		if (mFileOutputStream != null) {
    			mFileOutputStream.close();
    		}
    	} catch (Exception e) {
    	}
    }
}
