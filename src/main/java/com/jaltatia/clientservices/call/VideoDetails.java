package com.jaltatia.clientservices.call;

/**
 * Class containing details for each video channel in an active call.
 */
public class VideoDetails {
	
	/**
	 * Details of the media stream being received for a video channel
	 */
	VideoStatistics mReceiveStatistics;
	/**
	 * Details of the media stream being transmitted for a video channel
	 */
	VideoTransmitStatistics mTransmitStatistics;
	/**
	 * Codec used for transmission of this video channel
	 */
	String mCodec;
	/**
	 * Network statistic - round trip time measured for this channel
	 */
	int mRoundTripTimeMillis;
	/**
	 * Address of the local endpoint used for media
	 */
	String mLocalIPAddress;
	/**
	 * Address of the remote endpoint used for media
	 */
	String mRemoteIPAddress;
	/**
	 * Network port used by the local end for media
	 */
	int mLocalPort;
	/**
	 * Network port used by the remote endpoint for media
	 */
	int mRemotePort;
	/**
	 * Media encryption type for this channel
	 */
	MediaEncryptionType mEncryption;
	/**
	 * Whether this channel's media is being tunneled
	 */
	boolean mMediaTunneled;	
	/**
	 * Whether this channel's media is proxied (SAR)
	 */
	boolean mMediaProxied;	
	/**
	 * Whether this channel's RTCP is encrypted
	 */
	boolean mRTCPEncrypted;	
	/**
	 * Payload type value for the media on this channel
	 */
	int mPayloadType;	
	/**
	 * ID for this channel.
	 */
	int mChannelId;

	/**
	 * Both statistics objects are created up front so their getters and toString never see null.
	 * Every other field starts at null, zero or false.
	 */
	public VideoDetails() {
		mTransmitStatistics = new VideoTransmitStatistics();
		mReceiveStatistics = new VideoStatistics();
	}
	
	/**
	 * Get transmit statistics
	 * 
	 * @return
	 * Stats for the outgoing stream.
	 */
	public VideoTransmitStatistics getTransmitStatistics() {
		// Returns the held object itself, not a copy.
		return mTransmitStatistics;
	}
	
	/**
	 * Get receive statistics
	 * 
	 * @return 
	 * Stats for the incoming stream.
	 */
	public VideoStatistics getReceiveStatistics() {
		return mReceiveStatistics;
	}
	
	/**
	 * Get the active codec
	 *
	 * @return codec name
	 */
	public String getCodec() {
		return mCodec;
	}

	/**
	 * Get the Payload type for the active codec.
	 * 
	 * @return payload type
	 */
	public int getPayloadType() {
		return mPayloadType;
	}

	/**
	 * Get the round trip time as reported by the underlying media layer
	 * 
	 * @return round trip time (in milliseconds)
	 */
	public int getRoundTripTimeMillis() {
		// A value of 45 means a 45 ms round trip; toString prints it as "rtt=45ms".
		return mRoundTripTimeMillis;
	}

	/**
	 * Get the local endpoint IP address used for media
	 * 
	 * @return local IP address
	 */
	public String getLocalIPAddress() {
		return mLocalIPAddress;
	}

	/**
	 * Get the remote endpoint IP address used for media
	 * 
	 * @return remote IP address
	 */
	public String getRemoteIPAddress() {
		return mRemoteIPAddress;
	}

	/**
	 * Get the local port
	 * 
	 * @return local port
	 */
	public int getLocalPort() {
		return mLocalPort;
	}

	/**
	 * Get the remote port
	 * 
	 * @return remote port
	 */
	public int getRemotePort() {
		return mRemotePort;
	}

	/**
	 * Get the media encryption type for this channel
	 * 
	 * @return encryption type
	 */
	public MediaEncryptionType getEncryption() {
		return mEncryption;
	}

	/**
	 * Check whether the media channel is proxied via a tunnel
	 * 
	 * @return 
	 * True if the channel is proxied via a tunnel, false if not.
	 */
	public boolean isMediaTunneled() {
		return mMediaTunneled;
	}
	
	/**
	 * Check whether the media channel is proxied via SAR (SIP application reflector)
	 * 
	 * @return 
	 * True if the channel is proxied via a SAR, false if not.
	 */
	public boolean isMediaProxied() {
		return mMediaProxied;
	}

	/**
	 * Check whether the RTCP is encrypted for this video stream
	 * 
	 * @return 
	 * True if RTCP is encrypted, false if not.
	 */
	public boolean isRTCPEncrypted() {
		return mRTCPEncrypted;
	}

	/**
	 * Get the channel ID
	 * 
	 * @return channel id
	 */
	public int getChannelId() {
		return mChannelId;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// Payload type, proxying, RTCP encryption and channel id are left out. 640 is only an
		// initial capacity hint.
		StringBuilder sb = new StringBuilder(640);
		sb.append(this.getClass().getSimpleName()).append("[");
		sb.append("localAddress=").append(mLocalIPAddress);
		// Each endpoint prints as address and port joined by a colon.
		sb.append(":").append(mLocalPort);
		sb.append(", remoteAddress=").append(mRemoteIPAddress);
		sb.append(":").append(mRemotePort);
		sb.append(", encryption=").append(mEncryption);
		sb.append(", mediaTunneled=").append(mMediaTunneled);
		sb.append(", codec=").append(mCodec);
		sb.append(", rtt=").append(mRoundTripTimeMillis).append("ms");
		// Nested statistics use their own toString.
		sb.append(", receiveStats=").append(mReceiveStatistics);
		sb.append(", transmitStats=").append(mTransmitStatistics);
		sb.append("]"); 
		return sb.toString();
	}
}
