package com.jaltatia.clientservices.media.capture;

import com.jaltatia.clientservices.media.Logger;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * SpecialResolutionFileManager manages the special resolution marker file
 * /tmp/camhal/specialresolution.txt. The file is created when the first user
 * takes a reference and deleted when the last reference is released.
 */
class SpecialResolutionFileManager {
    private static final Logger mLog = Logger.getInstance(SpecialResolutionFileManager.class);

    /** Ref count of users that currently need the special resolution file */
    private static AtomicInteger s_refcount = new AtomicInteger();
    
    private SpecialResolutionFileManager() {}   // prevent instantiation
    
    /** 
     * Increments ref count, create the file if 0 --> 1 
     */
    public static void incrementRefCount() {
    	// The lock keeps the count change and the file creation or deletion together. Without it,
    	// a concurrent decrement could delete the file after another thread had just incremented
    	// the count.
    	synchronized (s_refcount) {
    		int refcount = s_refcount.incrementAndGet();
    		mLog.logI("incrementRefCount", "SpecialResolutionFileManager.incrementRefCount refcount={0}", refcount);
    		if (refcount==1) {
    			createFile();
    		}    		
    	}
    }
    
    /** 
     * Decrements ref count, deletes the file if 1 --> 0 
     */
    public static void decrementRefCount() {
    	synchronized (s_refcount) {
    		int refcount = s_refcount.decrementAndGet();
    		mLog.logI("decrementRefCount", "SpecialResolutionFileManager.decrementRefCount refcount={0}", refcount);
    		// The file is deleted only on the change to exactly zero; a count that drops below
    		// zero deletes nothing.
    		if (refcount==0) {
    			deleteFile();
    		}
    	}
    }
    
    private static void createFile() {
        mLog.logI("createFile", "SpecialResolutionFileManager.createFile");
    	File dir = new File("/tmp/camhal");
        dir.mkdirs();
        // The second argument false grants these permissions to all users, not only the owner.
        dir.setReadable(true, false);
        dir.setWritable(true, false);
        dir.setExecutable(true, false);
        try {
        	File file = new File(dir, "specialresolution.txt");
            // Returns false if the file already exists; that result is ignored and the existing
            // file is kept.
            file.createNewFile();
            file.setReadable(true, false);
            file.setWritable(true, false);
            file.setExecutable(true, false);
        }
        catch (IOException e) {
            mLog.logE("createFile", "SpecialResolutionFileManager.createFile {0}", e);
            e.printStackTrace();
        }
    }
    
    private static void deleteFile() {
        mLog.logI("deleteFile", "SpecialResolutionFileManager.deleteFile");
        File file = new File("/tmp/camhal/specialresolution.txt");
        if (file.exists()) file.delete();
    }
}
