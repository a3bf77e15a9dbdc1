/*
 * Runs a native file-backed video source on its own thread: the constructor builds the native
 * object, start launches at most one thread running the native run, and stop signals it and waits.
 */
package com.jaltatia.clientservices.media.gui;

public class VideoYUVFileSource extends VideoSource implements Runnable{
    
    Thread m_thread;
    
    public VideoYUVFileSource (String filename, int width, int height, int framerate){
        super();
        createNativeObject(filename, width, height, framerate);
    }
    
    public void start() {
        if (m_thread == null) {
            m_thread = new Thread(this);
            m_thread.start();
        }
    }
    
    public void stop() {
        signal();
        
        // Retries join after an interruption, so stop returns only once the thread has ended;
        // clearing the field lets start launch a new thread.
        while (m_thread != null) {
	        try {
				m_thread.join();
		        m_thread = null;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}	        
        }
    }
    
    private native void createNativeObject(String filename, int width, int height, int framerate);
    
    @Override
    public native void run();
    
    public native void signal();
}
