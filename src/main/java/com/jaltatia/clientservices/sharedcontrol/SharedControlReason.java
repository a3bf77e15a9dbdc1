package com.jaltatia.clientservices.sharedcontrol;

/**
 * Why a shared control session ended or failed: the disconnect reason and the protocol error and
 * warning. Instances are created and filled by the native layer.
 */
public class SharedControlReason {

    private DisconnectReason mDisconnectReason;

    private int mProtocolErrorCode;

    private String mProtocolReason;

    private int mProtocolWarningCode;

    private String mProtocolWarning;

    /**
     * Construct a new instance. Used by the native layer only.
     */
    SharedControlReason() {
    }

    public DisconnectReason getDisconnectReason() {
        return mDisconnectReason;
    }

    public int getProtocolErrorCode() {
        return mProtocolErrorCode;
    }

    public String getProtocolReason() {
        return mProtocolReason;
    }

    public int getProtocolWarningCode() {
        return mProtocolWarningCode;
    }

    public String getProtocolWarning() {
        return mProtocolWarning;
    }
}
