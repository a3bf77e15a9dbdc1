package com.jaltatia.clientservices.call;

/**
 * Extension of {@link MediaChannel}.
 * Represents one video channel of the {@link Call}.
 */
public class VideoChannel implements MediaChannel {
  /**
   * Enabled starts false and the disabled reason null; no method of this class changes them.
   */
  private boolean              mIsEnabled;
  private int                  mChannelId;
  private VideoDisabledReason  mDisabledReason;
  
  private MediaDirection       mRequestedVideoDirection;
  private MediaDirection       mNegotiatedVideoDirection;
  private OverloadVideoStatus  mOverloadVideoStatus;
  
  /**
   * Starts false, and this class has no setter for it.
   */
  private boolean              mIsPresentationVideoChannel;

  /**
   * Constructor
   * 
   * @param channelId
   * Channel id.
   */
  public VideoChannel(int channelId) {
    mChannelId = channelId;
    // Stays UNDEFINED until a negotiated value is stored. The requested direction defaults to
    // SEND_RECEIVE independently.
    mNegotiatedVideoDirection = MediaDirection.UNDEFINED;
    mRequestedVideoDirection = MediaDirection.SEND_RECEIVE;
    mOverloadVideoStatus = OverloadVideoStatus.NORMAL;
    mIsPresentationVideoChannel = false;
  }

  /**
   * Request a set video direction.
   * 
   * @param direction
   * Direction to request.
   */
  @Override
  public void setRequestedDirection(MediaDirection direction) {
      // Changes only the requested value, so getNegotiatedDirection can still report a different
      // direction.
      mRequestedVideoDirection = direction;
  }

  /**
   * Get the requested direction.
   * 
   * @return requested direction
   */
  @Override
  public MediaDirection getRequestedDirection() {
    return mRequestedVideoDirection;
  }

  /**
   * Get the negotiated direction.
   * 
   * @return negotiated direction
   */
  @Override
  public MediaDirection getNegotiatedDirection() {
      return mNegotiatedVideoDirection;
  }

  /**
   * Get the overload video status for this channel.
   * 
   * @return current overloaded video status
   */
  public OverloadVideoStatus getOverloadVideoStatus() {
    return mOverloadVideoStatus;
  }
  
  /**
   * Get the channel ID
   * 
   * @return channel id
   */
  @Override
  public int getChannelId() {
    return mChannelId;
  }
  
  /**
   * Check if video is enabled or not
   * 
   * @return 
   * True if enabled.
   */
  public boolean isEnabled() {
    return mIsEnabled;
  }

  /**
   * Reason for video disablement.
   * 
   * @return 
   * Reason that video is disabled.
   */
  public VideoDisabledReason getDisabledReason() {
    return mDisabledReason;
  }
  
  /**
   * Check if this video channel is the presentation video channel
   * @return true if this is the presentation video channel
   */
  public boolean isPresentationVideoChannel() {
    return mIsPresentationVideoChannel;
  }
}
