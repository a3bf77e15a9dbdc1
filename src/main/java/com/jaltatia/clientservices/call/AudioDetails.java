package com.jaltatia.clientservices.call;

/**
 * Contains statistics about an audio stream for a call.
 * <p>
 * This class represents audio only data from a media stream within a call. The entire
 * media stream also contains data for video.
 * </p>
 */
public class AudioDetails {

    /**
     * Package-private constructor, so instances come only from this package. Every field starts at
     * its Java default (0, false or null) until code in this package assigns it.
     */
    AudioDetails() {
        super();
    }

    /**
     * Fields are package-private and have no setters, so outside this package an instance is
     * read-only and shows whatever was written before it was handed out.
     */
    String mCodec;

    int mPacketizationMillis;

    int mRFC2833PayloadType;

    /* Endpoint information about this call */
    String mLocalIPAddress;
    /**
     * Address strings stay null until assigned; toString then prints "null:0" for that endpoint.
     */
    String mRemoteIPAddress;
    int mLocalPort;
    int mRemotePort;

    /* Media security related information for this call */
    MediaEncryptionType mEncryption = MediaEncryptionType.NONE;
    /**
     * Encryption starts at NONE rather than null, so getEncryptionType returns null only if code
     * in this package assigns null. Tunneling is set to false explicitly, which matches the
     * default.
     */
    boolean mMediaTunneled = false;
    boolean mMediaProxied;
    boolean mRTCPEncrypted;

    /* Audio quality measures about this call */
    int mRoundTripTimeMillis;

    /**
     * Counters and measures are plain ints with no range checks here. A value of 0 looks the same
     * whether it was measured as zero or never filled in.
     */
    int mPacketsTransmitted;
    int mPacketsReceived;

    int mBytesTransmitted;
    int mBytesReceived;

    int mFractionLostLocal;
    int mFractionLostRemote;

    int mAverageJitterLocalMillis;
    int mAverageJitterRemoteMillis;

    /* Additional audio quality measures exclusive to AudioDetails */
    int mCurrentBufferSize;
    /**
     * These buffer and rate fields are reachable only through their getters; toString leaves them
     * out, along with byte counts, RFC 2833 payload type and RTCP encryption.
     */
    int mPreferredBufferSize;
    int mCurrentPacketLossRate;
    int mCurrentDiscardRate;
    int mCurrentExpandRate;
    int mCurrentPreemptiveRate;
    int mCurrentAccelerateRate;

    /**
     * Returns the audio codec used for this call.
     *
     * @return String representing the audio codec label.
     */
    public String getCodec() {
        return mCodec;
    }

    /**
     * Returns the duration from the current packet time span.
     *
     * @return Packetization time milliseconds.
     */
    public int getPacketizationMillis() {
        return mPacketizationMillis;
    }

    /**
     * Returns the type used for reference inband Dual Tone Multi Frequency (DTMF) for this call.
     * The value indicates the RFC 2833 value negotiated for this call.
     *
     * @return DTMF payload type.
     */
    public int getRFC2833PayloadType() {
        return mRFC2833PayloadType;
    }

    /**
     * Returns the local IP address from the endpoint of this call.
     *
     * @return Local IP address.
     */
    public String getLocalIPAddress() {
        return mLocalIPAddress;
    }

    /**
     * Returns the remote IP address from the remote endpoint of this call.
     *
     * @return Remote IP address.
     */
    public String getRemoteIPAddress() {
        return mRemoteIPAddress;
    }

    /**
     * Returns the local port from the endpoint of this call.
     *
     * @return Local port.
     */
    public int getLocalPort() {
        return mLocalPort;
    }

    /**
     * Returns the remote port from the remote endpoint of this call.
     *
     * @return Remote port.
     */
    public int getRemotePort() {
        return mRemotePort;
    }

    /**
     * Returns the media encryption policy in place for this call.
     *
     * @return The encryption type.
     */
    public MediaEncryptionType getEncryptionType() {
        return mEncryption;
    }

    /**
     * Returns whether media for this call was delivered through a tunneling protocol.
     *
     * @return {@code true} if media was tunneled in this call.
     */
    public boolean isMediaTunneled() {
        return mMediaTunneled;
    }

    /**
     * Returns whether media for this call was proxied.
     *
     * @return {@code true} if media was proxied.
     */
    public boolean isMediaProxied() {
        return mMediaProxied;
    }

    /**
     * Returns whether RTCP for this call was encrypted.
     *
     * @return {@code true} if RTCP was encrypted.
     */
    public boolean isRTCPEncrypted() {
        return mRTCPEncrypted;
    }

    /**
     * Returns the round trip time (RTT) for communication with the remote endpoint.
     * The RTT represents how fast packets travel in both directions.
     *
     * @return RTT in milliseconds.
     */
    public int getRoundTripTimeMillis() {
        return mRoundTripTimeMillis;
    }

    /**
     * Returns the total packets sent.
     *
     * @return Total packets transmitted.
     */
    public int getPacketsTransmitted() {
        return mPacketsTransmitted;
    }

    /**
     * Returns the total packets received.
     *
     * @return Total packets received.
     */
    public int getPacketsReceived() {
        return mPacketsReceived;
    }

    /**
     * Returns the total bytes sent.
     *
     * @return Total bytes transmitted.
     */
    public int getBytesTransmitted() {
        return mBytesTransmitted;
    }

    /**
     * Returns the total bytes received.
     *
     * @return Total bytes received.
     */
    public int getBytesReceived() {
        return mBytesReceived;
    }

    /**
     * Returns the local received packet loss fraction.
     *
     * @return Local received packet loss fraction.
     */
    public int getFractionLostLocal() {
        return mFractionLostLocal;
    }

    /**
     * Returns the remote received packet loss fraction.
     *
     * @return Remotely received packet loss fraction.
     */
    public int getFractionLostRemote() {
        return mFractionLostRemote;
    }

    /**
     * The average local jitter for this call.
     *
     * @return Local jitter measured in milliseconds.
     */
    public int getAverageJitterLocalMillis() {
        return mAverageJitterLocalMillis;
    }

    /**
     * The average remote jitter.
     *
     * @return Remote jitter measured in milliseconds.
     */
    public int getAverageJitterRemoteMillis() {
        return mAverageJitterRemoteMillis;
    }

    /**
     * Returns the current jitter buffer size.
     *
     * @return Current buffer size.
     */
    public int getCurrentBufferSize() {
        return mCurrentBufferSize;
    }

    /**
     * Returns the preferred jitter buffer size for this call.
     *
     * @return Preferred buffer size.
     */
    public int getPreferredBufferSize() {
        return mPreferredBufferSize;
    }

    /**
     * Returns the current packet loss rate.
     *
     * @return Current packet loss rate.
     */
    public int getCurrentPacketLossRate() {
        return mCurrentPacketLossRate;
    }

    /**
     * Returns the current rate of packets discarded from the jitter buffer.
     *
     * @return Current discard rate.
     */
    public int getCurrentDiscardRate() {
        return mCurrentDiscardRate;
    }

    /**
     * Returns the current expand rate.
     *
     * @return Current expand rate.
     */
    public int getCurrentExpandRate() {
        return mCurrentExpandRate;
    }

    /**
     * Returns the current preemptive rate.
     *
     * @return Current preemptive rate.
     */
    public int getCurrentPreemptiveRate() {
        return mCurrentPreemptiveRate;
    }

    /**
     * Returns the current accelerate rate.
     *
     * @return Current accelerate rate.
     */
    public int getCurrentAccelerateRate() {
        return mCurrentAccelerateRate;
    }

    @Override
    public String toString() {
        // 256 is only the starting capacity. StringBuilder grows past it, so long addresses or
        // codec names are not cut off.
        StringBuilder sb = new StringBuilder(256);
        // getSimpleName makes a subclass print its own name instead of AudioDetails.
        sb.append(this.getClass().getSimpleName());
        sb.append("[");
        sb.append("localAddress=");
        sb.append(mLocalIPAddress);
        sb.append(":");
        sb.append(mLocalPort);
        sb.append(", remoteAddress=");
        sb.append(mRemoteIPAddress);
        sb.append(":");
        sb.append(mRemotePort);
        sb.append(", encryption=");
        sb.append(mEncryption);
        sb.append(", mediaTunneled=");
        sb.append(mMediaTunneled);
        sb.append(", mediaProxied=");
        sb.append(mMediaProxied);
        // Codec and packetization print as one item; a codec named "<codec>" with
        // mPacketizationMillis of 20 appears as codec=<codec>/20ms.
        sb.append(", codec=");
        sb.append(mCodec);
        sb.append("/");
        sb.append(mPacketizationMillis);
        sb.append("ms");
        sb.append(", rtt=");
        sb.append(mRoundTripTimeMillis);
        sb.append("ms");
        // Received is printed before transmitted, the reverse of the field and getter order.
        sb.append(", packetsReceived=");
        sb.append(mPacketsReceived);
        sb.append(", packetsTransmitted=");
        sb.append(mPacketsTransmitted);
        sb.append(", localFractionLost=");
        sb.append(mFractionLostLocal);
        sb.append(", remoteFractionLost=");
        sb.append(mFractionLostRemote);
        sb.append(", avgLocalJitter=");
        sb.append(mAverageJitterLocalMillis);
        sb.append("ms");
        sb.append(", avgRemoteJitter=");
        sb.append(mAverageJitterRemoteMillis);
        sb.append("ms");
        sb.append("]");
        return sb.toString();
    }

}
