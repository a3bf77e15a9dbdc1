package com.jaltatia.clientservices.call;

/**
 * Class containing statistics for a particular video channel
 */
public class VideoStatistics {
	/**
    * The current target frame rate for this video stream
    */
    int mTargetFrameRate;

    /**
     * The current actual video frame rate for this channel
     */
    int mActualFrameRate;

    /**
     * The current resolution width in pixels (if available)
     */
    int mResolutionWidth;
  
    /**
     * The current resolution height in pixels (if available)
     */
    int mResolutionHeight;

    /**
     * The current size of the receive jitter buffer in milliseconds (if available)
     */
    int mJitterBufferSizeMillis;

    /**
     * The bit-rate that is being requested for this stream (not necessarily what
     * the encoder is running at).
     */
    int mTargetBitRate;

    /**
     * The actual bit rate being transmitted.
     */
    int mActualBitRate;

    /**
     * The number of packets that have been sent or received on this stream.
     */
    long mPacketCount;

    /**
     * The number of bytes that have been sent or received on this stream.
     */
    long mByteCount;

    /**
     * The total number of key frames for this stream.
     */
    long mKeyFrameCount;

    /**
     * The total number of packets loss for this stream.
     */
    int mPacketLossTotal;

    /**
     * The fraction of packets lost for this stream.
     */
    
    int mPacketLossFraction;
    
    
    /**
     * Constructor
     */
    public VideoStatistics()
    {
    		
    }

    /**
     * Get the target frame rate of the stream.
     * 
     * @return target video frame rate in frames per second
     */
    public int getTargetFrameRate() {
        // Every statistic starts at zero, because the constructor assigns nothing, and stays zero
        // until filled in.
        return mTargetFrameRate;
    }

    /**
     * Get the current actual frame rate measured by the stream.
     * 
     * @return actual video frame rate in frames per second
     */
    public int getActualFrameRate() {
        return mActualFrameRate;
    }

    /**
     * Get the current resolution width of the stream in pixels
     * 
     * @return current video width resolution in pixels
     */
    public int getResolutionWidth() {
        return mResolutionWidth;
    }

    /**
     * Get the current resolution height of this media stream.
     * 
     * @return current video height resolution in pixels
     */
    public int getResolutionHeight() {
        return mResolutionHeight;
    }

    /**
     * Get the current size of the jitter buffer of this media stream.
     * 
     * @return current jitter buffer size in ms
     */
    public int getJitterBufferSizeMillis() {
        return mJitterBufferSizeMillis;
    }

    /**
     * Get the target bit rate of the stream
     * 
     * @return target bit rate in bps
     */
    public int getTargetBitRate() {
        return mTargetBitRate;
    }

    /**
     * Get the current bit rate of the stream
     * 
     * @return actual bit rate in bps
     */
    public int getActualBitRate() {
        return mActualBitRate;
    }

    /**
     * Get the total number of packets sent/received on this stream.
     * 
     * @return packet count
     */
    public long getPacketCount() {
        // Packet, byte and key frame counts are long so long streams can keep counting. Total loss
        // and the other figures are int.
        return mPacketCount;
    }

    /**
     * Get the total number of bytes sent/received on this stream.
     * 
     * @return byte count
     */
    public long getByteCount() {
        return mByteCount;
    }

    /**
     * Get the total number of key frames in the stream.
     * 
     * @return number of key frames
     */
    public long getKeyFrameCount() {
        return mKeyFrameCount;
    }

    
    /**
     * Get the total number of packets lost in the stream.
     * 
     * @return number of packets lost
     */
    public int getPacketLossTotal() {
        return mPacketLossTotal;
    }
       
    /**
     * Get the packet loss fraction for the stream.
     * 
     * @return 
     * The fraction of packets lost.
     */
    public int getPacketLossFraction() {
        // Returned as an int, exactly as stored; nothing here scales it.
        return mPacketLossFraction;
    }
    

   /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(256);
        sb.append(this.getClass().getSimpleName()).append("[");
        // Printed as width x height, e.g. 1280 and 720 give "resolution=1280x720".
        sb.append("resolution=").append(mResolutionWidth).append("x").append(mResolutionHeight);
        sb.append(", targetFrameRate=").append(mTargetFrameRate).append("fps");
        sb.append(", actualFrameRate=").append(mActualFrameRate).append("fps");
        // Bit rates carry a bps suffix, frame rates fps, and the jitter buffer ms.
        sb.append(", targetBitRate=").append(mTargetBitRate).append("bps");
        sb.append(", actualBitRate=").append(mActualBitRate).append("bps");
        sb.append(", packetCount=").append(mPacketCount);
        // Only the loss fraction is printed; total loss and byte count are left out.
        sb.append(", fractionLost=").append(mPacketLossFraction);
        sb.append(", keyFrameCount=").append(mKeyFrameCount);
        sb.append(", jitterBufferSize=").append(mJitterBufferSizeMillis).append("ms");
        sb.append("]"); 
        return sb.toString();
    }
}
