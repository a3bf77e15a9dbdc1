/*
 * Java entry point to the native Sonic library. Loading the class loads the shared libraries, and
 * construction initializes native logging. Each PlaySonicSignal overload fills in defaults and
 * forwards to the single five-argument native call, whose int result is mapped to a SonicResult.
 * TraceCallback routes a level, tag and message to the matching android.util.Log priority.
 */
package com.jaltatia.sonic;

public class SonicLibrary {
	
	public SonicLibrary() {
        android.util.Log.i("SONIC", "Initialize logs");
        this.LogInitializeJNI();
    }
	
    public SonicResult PlaySonicSignal(String sIPAddress, boolean bPlayInLoop, float nVolumeLevel, int nMobileLinkId, int nPort) {
        // The native int indexes the SonicResult constants in declaration order, so 0 is SUCCESS;
        // a value outside that range makes fromInt throw.
        return SonicResult.fromInt(this.PlaySonicSignalJNI(sIPAddress, bPlayInLoop, nVolumeLevel, nMobileLinkId, nPort));
    }

    public SonicResult PlaySonicSignal(String sIPAddress, int nMobileLinkId, int nPort) {
        // The shorter overloads default loop to false, volume to 0.0f, link id to 0 and port to 0.
        return this.PlaySonicSignal(sIPAddress, false, 0.0f, nMobileLinkId, nPort);
    }

    public SonicResult PlaySonicSignal(String sIPAddress, int nMobileLinkId) {
        return this.PlaySonicSignal(sIPAddress, false, 0.0f, nMobileLinkId, 0);
    }

    public SonicResult PlaySonicSignal(String sIPAddress) {
        return this.PlaySonicSignal(sIPAddress, false, 0.0f, 0, 0);
    }

    public SonicResult PlaySonicSignal(String sIPAddress, boolean bPlayInLoop, float nVolumeLevel, int nMobileLinkId) {
        return this.PlaySonicSignal(sIPAddress, bPlayInLoop, nVolumeLevel, nMobileLinkId, 0);
    }

    public SonicResult PlaySonicSignal(String sIPAddress, boolean bPlayInLoop, int nMobileLinkId) {
        return this.PlaySonicSignal(sIPAddress, bPlayInLoop, 0.0f, nMobileLinkId, 0);
    }

    public SonicResult PlaySonicSignal(String sIPAddress, boolean bPlayInLoop, float nVolumeLevel) {
        return this.PlaySonicSignal(sIPAddress, bPlayInLoop, nVolumeLevel, 0, 0);
    }

    public SonicResult PlaySonicSignal(String sIPAddress, boolean bPlayInLoop) {
        return this.PlaySonicSignal(sIPAddress, bPlayInLoop, 0.0f, 0, 0);
    }
    
    static {
    	// Loading libraries
        System.loadLibrary("c++_shared");
        // Both loads run once, when the class is first initialized, and throw UnsatisfiedLinkError
        // if a library cannot be found.
        System.loadLibrary("Sonic");
    }

    private native int PlaySonicSignalJNI(String sIPAddress, boolean bPlayInLoop, float nVolumeLevel, int nMobileLinkId, int nPort);
    public native void StopPlaySonicSignalJNI();
    private native void LogInitializeJNI();
    public native void SetLogLevelJNI(int logLevel);
    public native int GetLogLevelJNI();
    
    /**
     * Static, so it can be called without an instance. The level must match one of five names
     * exactly, case included; any other level logs an error without the message text.
     */
    public static void TraceCallback(String level, String tag, String msg) {
        if (level.equals("Error")) {
            android.util.Log.e(tag, level + ":\t" + msg);
        } else if (level.equals("Warning")) {
            android.util.Log.w(tag, level + ":\t" + msg);
        } else if (level.equals("Info")) {
            android.util.Log.i(tag, level + ":\t" + msg);
        } else if (level.equals("Debug")) {
            android.util.Log.d(tag, level + ":\t" + msg);
        } else if (level.equals("Verbose")) {
            android.util.Log.v(tag, level + ":\t" + msg);
        } else {
        	android.util.Log.e(tag, "Unexpected log level");
        }
    }
}
