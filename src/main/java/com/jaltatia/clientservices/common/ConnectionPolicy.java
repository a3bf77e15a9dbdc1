package com.jaltatia.clientservices.common;

/**
 * ConnectionPolicy defines how Jaltatia Client SDK is preparing and providing additional connectivity data while creating
 * outbound TCP/TLS connection to Signaling proxy server.
 */
public class ConnectionPolicy {

    /**
     * CRLF Ping Interval
     */
    int mCRLFPingInterval;

    /**
     * CRLF Ping expectation timeout
     */
    int mCRLFPingTimeout;

    /**
     * TCP Keep-Alive Interval
     * Time interval between two consecutive packets
     */
    int mTCPKeepAliveInterval;

    /**
     * TCP Keep-Alive count
     * Number of keep-alive packets that can be lost
     */
    int mTCPKeepAliveCount;

    /**
     * Time after which connection reconnect will be initiated after connection lost
     */
    int mInitialReconnectInterval;

    /**
     * Minimum port number for specifying local port range to be used when
     * creating a socket for an UDP connection
     */
    int mLocalUDPPortMin;

    /**
     * Maximum port number for specifying local port range to be used when
     * creating a socket for an UDP connection
     */
    int mLocalUDPPortMax;

    /**
     * Signaling server group
     */
    SignalingServerGroup mSignalingServerGroup;

    /**
     * Signaling environment
     */
    SignalingEnvironment mSignalingEnvironment;

    /**
     * Constructor. External developer API
     *
     * @param signalingServerGroup - SignalingServerGroup. Describes servers used for creating a signaling connection
     */
    public ConnectionPolicy(SignalingServerGroup signalingServerGroup) {
        // The group is assigned before the native initialization runs.
        mSignalingServerGroup = signalingServerGroup;
        initializeWithNativeConnectionPolicy();
    }

    public ConnectionPolicy(SignalingServer signalingServer) {
        // A single server is wrapped into a one-server group.
        mSignalingServerGroup = new SignalingServerGroup(signalingServer);
        initializeWithNativeConnectionPolicy();
    }

    public ConnectionPolicy(SignalingServerGroup signalingServerGroup, SignalingEnvironment signalingEnvironment) {
        mSignalingServerGroup = signalingServerGroup;
        initializeWithNativeConnectionPolicy();
        // The environment is assigned after native initialization. Any value the native call put
        // in this field is replaced, and the one-argument constructors keep whatever it set.
        this.mSignalingEnvironment = signalingEnvironment;
    }

    public ConnectionPolicy(SignalingServer signalingServer, SignalingEnvironment signalingEnvironment) {
        mSignalingServerGroup = new SignalingServerGroup(signalingServer);
        initializeWithNativeConnectionPolicy();
        this.mSignalingEnvironment = signalingEnvironment;
    }

    /**
     * Sets the outbound CRLF Ping and TCP Keep-alive policy for Signaling
     * @param crlfPingInterval    interval between consecutive CRLF pings (in sec)
     * @param crlfPingTimeout     maximum allowed time for recipient to reply (in sec)
     * @param tcpKeepAliveInterval
     *                            time interval between two consecutive packets (in sec)
     * @param tcpKeepAliveCount   number of keep-alive packets that can be lost
     */
    public void setOutboundPingPolicy(
            int crlfPingInterval,
            int crlfPingTimeout,
            int tcpKeepAliveInterval,
            int tcpKeepAliveCount
    ) {
        // All four values are stored as given in seconds, except the count. No range check is
        // made.
        mCRLFPingInterval = crlfPingInterval;
        mCRLFPingTimeout = crlfPingTimeout;
        mTCPKeepAliveInterval = tcpKeepAliveInterval;
        mTCPKeepAliveCount = tcpKeepAliveCount;
    }

    /**
     * Sets the reconnection interval,
     * How long to wait before starting the TCP reconnection.
     */
    public void setInitialReconnectInterval(int initialReconnectInterval) {
        // Stored as given, in seconds, with no range check.
        mInitialReconnectInterval = initialReconnectInterval;
    }

    /**
     * Not checked against the maximum. A min above the max is stored unchanged.
     */
    public void setLocalUDPPortMin(int localUDPPortMin) {
        mLocalUDPPortMin = localUDPPortMin;
    }

    /**
     * Not checked against the minimum.
     */
    public void setLocalUDPPortMax(int localUDPPortMax) {
        mLocalUDPPortMax = localUDPPortMax;
    }

    /**
     * Get the CRLF Ping Interval for this configuration (in sec).
     *
     * @return the CRLF Ping Interval
     */
    public int getCRLFPingInterval() {
        return mCRLFPingInterval;
    }

    /**
     * Get the CRLF Ping Timeout for this configuration (in sec).
     *
     * @return the CRLF Ping Timeout
     */
    public int getCRLFPingTimeout() {
        return mCRLFPingTimeout;
    }

    /**
     * Get the TCP Keep-Alive Interval for this configuration (in sec).
     *
     * @return the TCP Keep-Alive Interval
     */
    public int getTCPKeepAliveInterval() {
        return mTCPKeepAliveInterval;
    }

    /**
     * Get the TCP Keep-Alive number of lost packets allowed for this configuration.
     *
     * @return the TCP Keep-Alive number of lost packets allowed
     */
    public int getTCPKeepAliveCount() {
        return mTCPKeepAliveCount;
    }

    /**
     * Get the initial reconnection interval (in sec).
     *
     * @return the initial reconnection interval
     */
    public int getInitialReconnectInterval() {
        return mInitialReconnectInterval;
    }

    public int getLocalUDPPortMin() {
        return mLocalUDPPortMin;
    }

    public int getLocalUDPPortMax() {
        return mLocalUDPPortMax;
    }

    /**
     * Returns SignalingServerGroup object previously set for ConnectionPolicy object
     * @return Signaling Server Group
     */
    public SignalingServerGroup getSignalingServerGroup() {
        return mSignalingServerGroup;
    }

    /**
     * A String that represents the contents of the ConnectionPolicy.
     */
    @Override
    public String toString() {
        // The UDP port range and the environment are not included.
        return "ConnectionPolicy {CRLF Ping(interval=" + mCRLFPingInterval + " timeout=" + mCRLFPingTimeout +
                ") TCP Keep-Alive(interval=" + mTCPKeepAliveInterval +" count="+ mTCPKeepAliveCount +") " +
                "initialReconnectInterval=" + mInitialReconnectInterval + " " + mSignalingServerGroup + '}';
    }

    /**
     * Native (JNI) method that initializes this connection policy from the native connection policy.
     */
    private native void initializeWithNativeConnectionPolicy();
}
