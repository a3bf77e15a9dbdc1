/*
 * Wraps an Android MediaCodec video encoder and connects it to a native peer object through the
 * JNI methods declared at the end. The constructor looks up codec info for the mime type and
 * creates the native object. setFormat fits the size and profile to what the codec supports and
 * reports the result to native through handleFormatChange. start builds a MediaFormat from the
 * stored fields, then configures and starts the codec; stop flushes and stops it; uninitialize and
 * destroy release it. While started, dequeueInputBuffer lets native fill and describe one input
 * buffer, and dequeueOutputBuffer passes one encoded buffer to native and then releases it.
 */
package com.jaltatia.clientservices.media.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;

import com.jaltatia.clientservices.media.Logger;
import com.jaltatia.clientservices.media.MediaServicesInstance;
import com.jaltatia.clientservices.media.gui.VideoSink;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Jaltatia Client Services Video Encoder
 *
 * The Jaltatia Client Services Video Encoder represents a single instance of a HW Encoder
 */
@SuppressWarnings("deprecation")
public class VideoEncoder extends VideoSink
{
	private static final Logger log = Logger.getInstance(VideoEncoder.class);
	/**
	 * Because this is false, logD does nothing, so the per-buffer trace lines in the dequeue
	 * methods are not written.
	 */
	private static final boolean ENABLE_DEBUG_LOGS = false;
	
	/**
	 * Passed as the first argument to the VideoCodecInfo lookups in the constructor and in
	 * getDriverForFormat.
	 */
	private static final boolean s_bIsEncoder = true;
	/**
	 * Raw string keys without MediaFormat constants; start writes them into the configure format.
	 */
	private static final String KEY_STRIDE = "stride";
	private static final String KEY_SLICE_HEIGHT = "slice-height";
	private static final String KEY_SLICE_SIZE = "slice-size";
	private static final String KEY_LEVEL = "level";
	
	/**
	 * 10000 microseconds is 10 ms, the longest each dequeue call waits for a buffer before it
	 * returns INFO_TRY_AGAIN_LATER.
	 */
	private static final long TIMEOUT_USECS = 10000;
    
	private int m_nVideoCodecType = 0;
    
	// mime format
	private String m_strFormat = "video/avc";
    
	// codec information
	private VideoCodecInfo m_VideoCodecInfo = null;
    
    // local variables
    private boolean m_bStarted = false;
    
    /**
     * The size the caller asked for in setFormat, kept for logging; the codec and native get the
     * supported pair below.
     */
    private int m_nRequestedWidth = 640;
    private int m_nRequestedHeight = 360;
    
    /**
     * Same defaults as the requested pair, so start configures 640x360 if setFormat was never
     * called.
     */
    private int m_nSupportedWidth = 640;
    private int m_nSupportedHeight = 360;
	
    /**
     * Written by setFormat and by a successful requestBitRate; requestBitRate compares against it
     * to skip unchanged values.
     */
    private int m_nBitRate = 384000;
    private int m_nFrameRate = 30;
    
    /**
     * Written into the format only when the mime type is "video/avc".
     */
    private int m_nSliceSize = 1260;
    /**
     * setFormat replaces this with the profile that getMaxProfileForLevel returns, which can
     * differ from the one requested.
     */
    private int m_nProfile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
    private int m_nLevel = MediaCodecInfo.CodecProfileLevel.AVCLevel31;
    
    /**
     * The same value goes to handleInputBuffer, so the native side fills input buffers in this
     * layout.
     */
    private int m_nColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
    /**
     * Sent as KEY_I_FRAME_INTERVAL, which MediaFormat reads in seconds, so 30 means a key frame
     * every 30 seconds unless requestKeyFrame asks for one sooner.
     */
    private int m_nIFrameInterval = 30;
    /**
     * Counts requests only for the log line in requestKeyFrame.
     */
    private int m_nKeyFrameRequested = 0;
	
	// media codec instance
	private MediaCodec m_codec = null;
    /**
     * Last output format stored by dequeueOutputBuffer; start sets it back to null, so the first
     * format change after a restart is logged again.
     */
    private VideoMediaFormat m_outputFormat = null;
    
	private String m_strDriver;

	/**
	 * Filter used by getDriverForFormat: codec entries that are not H.264 pass, and H.264 entries
	 * must meet a rule chosen by platform.
	 */
	static private class CodecVerifier implements VideoCodecInfo.PredicateVideoCodecInfo
	{
		@Override
		public boolean test(VideoCodecInfo info)
		{
			// verify various errors
			if (info.isH264())
			{
				// for vantage, we aim for the omx v4l2 encoder
				if (MediaServicesInstance.IsVantagePlatform())
				{
					// On this platform the codec name alone decides; profile and level are not
					// checked.
					return info.getName().contains("OMX.v4l.h264.encoder");
				}
				else if (MediaServicesInstance.IsVantagePlatform3Eval())
				{
					// Either High or Main at that level is accepted.
					final int haswell_level= MediaCodecInfo.CodecProfileLevel.AVCLevel31;
					// Accepts the codec if it supports either High or Main profile at AVCLevel31.
					return info.supportsProfileAndLevel(MediaCodecInfo.CodecProfileLevel.AVCProfileHigh,	haswell_level)
							|| info.supportsProfileAndLevel(MediaCodecInfo.CodecProfileLevel.AVCProfileMain, haswell_level);
				}
				else
				{
					// On other platforms only High profile support is checked, with no level.
					return info.supportsProfile(MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);
				}
			}
			// Codec entries that are not H.264 are accepted.
			return true;
		}
	}

	/**
	 * video encoder constructor for object creation from jni
	 * 
	 * @param nVideoCodecType
	 *            - type of a requested codec
	 * @param strFormat
	 *            - mime type of a requested codec
	 * @param strDriver
	 *            - driver of a requested codec
	 * @throws IOException
	 */
	public VideoEncoder(int nVideoCodecType, String strFormat, String strDriver) throws IOException
    {
		log.logW("VideoEncoder", "calling createNativeObject");
		
		// store arguments
		m_nVideoCodecType = nVideoCodecType;
		// Replaces the "video/avc" default; start adds the H.264 keys only when this string equals
		// "video/avc" exactly.
		m_strFormat = strFormat;
		m_strDriver = strDriver;
		
		// instantiate MediaCodecInfo
		m_VideoCodecInfo = VideoCodecInfo.getCodecInfoForFormat(s_bIsEncoder, strFormat);
		
		// now we can create a proxy object
        createNativeObject(nVideoCodecType, strFormat, strDriver);
	}

	/**
	 * get the first encoder driver for a given minetype
	 */
	static public String getDriverForFormat(String strFormat)
	{
		// Below Lollipop no lookup is made and null is returned; getInputBuffer(int) and
		// getOutputBuffer(int), used in the dequeue methods, also need API 21.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			return VideoCodecInfo.getDriverForFormat(s_bIsEncoder, strFormat, new CodecVerifier());
		}
		return null;
	}

	/**
	 * setFormat(..) changes internal encoder properties
	 * and passes the supported settings to the native side
	 */
	public synchronized boolean setFormat(String strFormat, int nWidth, int nHeight, int nBitRate, int nFrameRate, int nProfile, int nLevel)
	{
		// If strFormat differs from the mime type given to the constructor, no field changes and
		// false is returned; a null strFormat throws NullPointerException.
		boolean ret = false;
		if (strFormat.equals(m_strFormat))
        {
			// Returns -1 when no profile fits the level. In that case no field changes,
			// handleFormatChange is skipped and false is returned.
			int nMaxProfile = m_VideoCodecInfo.getMaxProfileForLevel(nProfile, nLevel);
            if (-1 != nMaxProfile)
            {
			m_nRequestedWidth = nWidth;
			m_nRequestedHeight = nHeight;
    		// getSupportedWidth and getSupportedHeight map to a size the codec accepts; the
    		// warning below is logged when either side differs from the request.
    		m_nSupportedWidth = m_VideoCodecInfo.getSupportedWidth(nWidth);
    		m_nSupportedHeight = m_VideoCodecInfo.getSupportedHeight(nHeight);
			m_nBitRate = nBitRate;
			m_nFrameRate = nFrameRate;
			// The stored profile, not nProfile, goes to native and to start's configure format.
			m_nProfile = nMaxProfile;
			m_nLevel = nLevel;
    			// The label helper calls any profile that is neither High nor Main "base"; this
    			// line logs the requested profile, and the next warning logs the adjusted one.
    			log.logW("setFormat", "{0} {1}x{2} {3}bps {4}fps profile:{5} ({6}) level:{7}", strFormat, m_nRequestedWidth, m_nRequestedHeight, nBitRate, nFrameRate, nProfile, (MediaCodecInfo.CodecProfileLevel.AVCProfileHigh == nProfile ? "high" : (MediaCodecInfo.CodecProfileLevel.AVCProfileMain == nProfile ? "main" : "base")), nLevel);
    			if (m_nRequestedWidth != m_nSupportedWidth || m_nRequestedHeight != m_nSupportedHeight)
    				log.logW("setFormat", "Internally using closest supported format {0}x{1}", m_nSupportedWidth, m_nSupportedHeight);
                // True when getMaxProfileForLevel changed the profile, e.g. High asked for but
                // only Main returned for that level.
                if (nProfile != m_nProfile)
                    log.logW("setFormat", "Internally using closest supported profile:{0} ({1}) level:{2}", m_nProfile, (MediaCodecInfo.CodecProfileLevel.AVCProfileHigh == m_nProfile ? "high" : (MediaCodecInfo.CodecProfileLevel.AVCProfileMain == m_nProfile ? "main" : "base")), nLevel);    			
                
    			// call out to native
				handleFormatChange(strFormat, m_nSupportedWidth, m_nSupportedHeight, nBitRate, nFrameRate, m_nProfile, nLevel);
				
    			// Native has already received the new settings here, but a running codec keeps its
    			// old configuration until start runs again.
    			ret = true;
            }
            else
            {
                log.logE("setFormat", "{0} {1}x{2} {3}bps {4}fps profile:{5} ({6}) level:{7} - not supported", strFormat, nWidth, nHeight, nBitRate, nFrameRate, nProfile, (MediaCodecInfo.CodecProfileLevel.AVCProfileHigh == nProfile ? "high" : (MediaCodecInfo.CodecProfileLevel.AVCProfileMain == nProfile ? "main" : "base")), nLevel);    			
            }
        }
		return ret;
	}
	
	/**
	 * Always reconfigures from scratch: stop first, so that a running codec is flushed and
	 * stopped, then initialize, so that a missing codec is created. The format is built from the
	 * fields that setFormat and requestBitRate store.
	 */
	public synchronized void start()
	{
		// stop idempotent
		stop();
		
		// lazy initialization
		initialize();
		
		// If initialize could not create a codec, start only logs, and m_bStarted stays false, so
		// both dequeue methods refuse to run.
		if (m_codec != null)
    	{
			// reset output format
			m_outputFormat = null;
			
			// prepare configuration
			MediaFormat format = MediaFormat.createVideoFormat(m_strFormat, m_nSupportedWidth, m_nSupportedHeight);
    		format.setInteger(MediaFormat.KEY_COLOR_FORMAT, m_nColorFormat);
    		format.setInteger(MediaFormat.KEY_BIT_RATE, m_nBitRate);
    		format.setInteger(MediaFormat.KEY_FRAME_RATE, m_nFrameRate);
    		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, m_nIFrameInterval);
    		
    		// constant bitrate
    		format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
    		// Stride starts equal to the width; the H.264 branch below writes it again and may
    		// round it up.
    		format.setInteger(KEY_STRIDE, m_nSupportedWidth);
    		
    		// H264 settings
    		if (m_strFormat.equals("video/avc"))
    		{
        		format.setInteger(MediaFormat.KEY_PROFILE, m_nProfile);
        		format.setInteger(KEY_LEVEL, m_nLevel);
        		format.setInteger(KEY_SLICE_SIZE, m_nSliceSize);
        		// use stride for vantage
        		format.setInteger(KEY_STRIDE, m_nSupportedWidth);
        		format.setInteger(KEY_SLICE_HEIGHT, m_nSupportedHeight);
        		// Only on IsVantagePlatform without the 3Eval flag, stride and slice height are
        		// rounded up to a multiple of 32: 640 stays 640, and 360 becomes (360+31)&~31 =
        		// 384.
        		if (MediaServicesInstance.IsVantagePlatform() && !MediaServicesInstance.IsVantagePlatform3Eval())
        		{
        			format.setInteger(KEY_STRIDE, (m_nSupportedWidth + 31) & ~31);
        			format.setInteger(KEY_SLICE_HEIGHT, (m_nSupportedHeight + 31) & ~31);
        		}
        		// for lab eval (aka vantage 3) we test that prepends of pps/sps do work
        		if (MediaServicesInstance.IsVantagePlatform3Eval())
        		{
        			// Raw key set to 1 only on the 3Eval platform.
        			format.setInteger("prepend-sps-pps-to-idr-frames", 1);
        		}
    		}
    		
    		// configure the codec with a proper format
    		try
    		{
    			log.logD("start", "Calling codec.configure: {0}", format);
        		// A configure failure is only logged, and codec.start is still tried below; if
        		// that also throws, m_bStarted stays false.
        		m_codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    		}
    		catch (Throwable ex)
    		{
    			log.logE("start", "Exception in codec.configure", ex);
    		}

    		// start the codec
    		try
    		{
                log.logD("start", "Calling codec.start");
                m_codec.start();
                // Set only after codec.start returns, so stop and the dequeue methods treat the
                // codec as running only after a successful start.
                m_bStarted = true;
    		}
            catch (Throwable ex)
            {
            	log.logE("start", "Exception in codec.start", ex);
            }
    	}
    	else
    	{
        	log.logE("start", "No codec set!");
    	}
	}
	
	/**
	 * Does nothing unless started. The flag is cleared before flush and stop, so even if they
	 * throw the encoder is no longer treated as running. The codec object is kept for the next
	 * start; only uninitialize releases it.
	 */
	public synchronized void stop()
	{
		if (m_bStarted)
		{
			// mark as not started
			m_bStarted = false;
			log.logW("stop", "");
			
			if (m_codec != null)
			{
				// flush the data
	    		try 
	    		{
		    		log.logD("stop", "Calling codec.flush");
					// flush drops queued input and pending output before stop.
					m_codec.flush();
				}
	    		catch (Throwable ex)
	    		{
	    			log.logE("stop", "Exception in codec.flush", ex);
	    		}
	    		
	    		// stop the codec
	    		try 
	    		{
	    			log.logD("stop", "Calling codec.stop");
	    			m_codec.stop();
	    		}
	    		catch (Throwable ex)
	    		{
	    			log.logE("stop", "Exception in codec.stop", ex);
	    		}
			}
			else
			{
				log.logI("stop", "No codec set!");
			}
		}
	}
	
	/**
	 * performs codec creation, encoder can be initialized in a lazy fashion
	 */
	public void initialize()
	{
		// create codec when it's not yet created
		if (null == m_codec)
		{
			// codec information needs to be set
			log.logW("initialize", "initialize({0})", m_strFormat);
			// Without codec info no codec is ever created, and start then logs "No codec set!".
			if (m_VideoCodecInfo != null)
			{
				// create codec
				try
				{
					// A failure here is caught, so m_codec stays null and the caller continues
					// without an exception.
					m_codec = m_VideoCodecInfo.createCodec();
				}
				catch (Throwable ex)
				{
					log.logE("initialize", "createCodec failed", ex);
				}
				if (m_codec != null)
				{
					// These checks only log; m_nColorFormat is not changed by them.
					if (m_VideoCodecInfo.supportsColor(MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar))
					{
						log.logI("initialize", "supports NV12");
					}
					if (m_VideoCodecInfo.supportsColor(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar))
					{
						log.logI("initialize", "supports NV21");
					}
					if (m_VideoCodecInfo.supportsColor(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar))
					{
						log.logI("initialize", "supports I420 and YV12");
					}
					log.logW("initialize", "initialized!");
				}
				else
				{
					log.logE("initialize", "createCodec failed");
				}
			}
			else
			{
				log.logE("initialize", "VideoCodecInfo is not set!");
			}
		}
		else
		{
			log.logW("initialize", "Already initialized");
		}
	}
	
	/**
	 * uninitializes the encoder (release resources)
	 */
	public void uninitialize()
	{
		// stop will run first (as needed)
		stop();
		
		// free the resources
		log.logW("uninitialize", "");
		if (m_codec != null)
		{
			log.logD("uninitialize", "Calling codec.release");
			try
			{
				m_codec.release();
			}
			catch (Throwable ex)
			{
				log.logE("uninitialize", "Exception in codec.release", ex);
			}
			finally
			{
				log.logD("uninitialize", "setting m_codec = null");
				// Cleared in finally, so even a failed release leaves m_codec null and the next
				// initialize creates a new codec.
				m_codec = null;
			}
		}
		else
		{
			log.logW("uninitialize", "No codec set!");
		}
	}
    
    /**
     * destroy
     */
    @Override
    public void destroy()
    {
    	// on destroy we uninitialize first
		log.logW("destroy", "");
		// The codec is stopped and released before the parent's destroy runs.
		uninitialize();
    	
    	// now proceed with parent
    	super.destroy();
    }
    
	/**
	 * request bit rate indicated to ClientServices by bandwidth control
	 */
	public synchronized void requestBitRate(int nBitRate)
	{
		// only handle when changed
		if (m_nBitRate != nBitRate)
		{
			log.logW("requestBitRate", "requestBitRate from: {0} to: {1}", m_nBitRate, nBitRate);
			
			// initialize creates a codec if none exists but does not start it; any failure,
			// including a null codec, is caught below and leaves m_nBitRate unchanged, so a later
			// call with the same value tries again.
			try
			{
				// make sure the codec is initialized
				initialize();

	             // update bitrate on the codec
                Bundle parameters = new Bundle();
                parameters.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, nBitRate);
                m_codec.setParameters(parameters);
                // Stored only after setParameters succeeds; start also uses this value on the next
                // configure.
                m_nBitRate = nBitRate;
			}
			catch(Throwable ex)
			{
				log.logE("requestBitRate", "requestBitRate: {0} m_codec.setParameters failed", nBitRate, ex);
			}
		}
		else
		{
			log.logD("requestBitRate", "requestBitRate: {0} (unchanged)", nBitRate);
		}
	}
	
	/**
	 * request a key frame from the encoder
	 */
	public synchronized void requestKeyFrame()
	{
		log.logW("requestKeyFrame", "({0})", m_nKeyFrameRequested);
		// Incremented before the request, so it also counts requests that fail.
		m_nKeyFrameRequested++;
		
		try
		{
			// make sure the codec is initialized
			initialize();
					
            // request a sync frame from the codec
            Bundle parameters = new Bundle();
            // The MediaCodec API takes 0 as the value for a sync-frame request.
            parameters.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
            m_codec.setParameters(parameters);
		}
		catch(Throwable ex)
		{
			log.logE("requestKeyFrame", "requestKeyFrame", ex);
		}
	}
	
	/**
	 * Handles one input step: it waits up to TIMEOUT_USECS for a free input buffer, lets native
	 * fill it, then queues it. Returns true only when a buffer was queued.
	 */
	private synchronized boolean dequeueInputBuffer()
	{
		boolean bResult = false;
		if (m_bStarted && m_codec != null)
		{
			try
			{
				int nBufsInputIndex = m_codec.dequeueInputBuffer(TIMEOUT_USECS);
	            if (nBufsInputIndex >= 0)
	            {
	            	// prepare some variables
	            	MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
	            	
	            	// get input buffer
                	logD("dequeueInputBuffer", "Calling codec.getInputBuffer({0})", nBufsInputIndex);
	            	ByteBuffer buffer = m_codec.getInputBuffer(nBufsInputIndex);
	            	
	            	logD("dequeueInputBuffer", "Calling native.handleInputBuffer({0})", nBufsInputIndex);
	            	// Native writes frame data in m_nColorFormat at the supported size, and sets
	            	// offset, size, timestamp and flags in info, which the next call reads back.
	            	handleInputBuffer(m_nColorFormat, m_nSupportedWidth, m_nSupportedHeight, buffer, info);
                	
                	logD("dequeueInputBuffer", "Calling codec.queueInputBuffer({0})", nBufsInputIndex);
	            	m_codec.queueInputBuffer(nBufsInputIndex, info.offset, info.size, info.presentationTimeUs, info.flags);
	            	bResult = true;
	            }
	            else if (nBufsInputIndex == MediaCodec.INFO_TRY_AGAIN_LATER)
	            {
	            	logD("dequeueInputBuffer", "INFO_TRY_AGAIN_LATER");
	            }
	            else if (nBufsInputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
	            {
	            	logD("dequeueInputBuffer", "INFO_OUTPUT_BUFFERS_CHANGED");
	            }
	            else if (nBufsInputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
	            {
	            	// get format
	            	MediaFormat format = m_codec.getOutputFormat();
	            	// This method logs the new format but does not store it; only
	            	// dequeueOutputBuffer updates m_outputFormat.
	            	VideoMediaFormat videoMediaFormat = new VideoMediaFormat(format);
	            	if (m_outputFormat == null || !m_outputFormat.Equals(videoMediaFormat))
	            	{
	            		log.logW("dequeueInputBuffer", "INFO_OUTPUT_FORMAT_CHANGED: {0}", videoMediaFormat);
	            	}
	            }
	            else
	            {
	            	// Any other negative code is logged as an error, and false is returned.
	            	log.logE("dequeueInputBuffer", "error:{0}", nBufsInputIndex);
	            }
			}
    		catch (Throwable ex)
    		{
    			log.logE("dequeueInputBuffer", "dequeueInputBuffer", ex);
    		}
		}
		else if (!m_bStarted)
		{
			log.logE("dequeueInputBuffer", "Not started!");
		}
		else
		{
			log.logE("dequeueInputBuffer", "No codec set!");
		}
		return bResult;
	}

	/**
	 * Handles one output step. It returns true when an encoded buffer was passed on or when a
	 * buffers-changed or format-changed status came back, and false on timeout, on other codes, or
	 * when not started.
	 */
	private synchronized boolean dequeueOutputBuffer()
	{
    	boolean bResult = false;
		if (m_bStarted && m_codec != null)
		{
			try
			{
				// get output buffer
				MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
				// The codec fills info with the offset, size, timestamp and flags of the encoded
				// data.
				int nBufsOutputIndex = m_codec.dequeueOutputBuffer(info, TIMEOUT_USECS);
	            if (nBufsOutputIndex >= 0)
	            {
                 	logD("dequeueOutputBuffer", "codec.dequeueOutputBuffer({0}) returned-> size:{1} ofst:{2} ts:{3}", TIMEOUT_USECS, info.size, info.offset, info.presentationTimeUs);
                 	ByteBuffer buffer = m_codec.getOutputBuffer(nBufsOutputIndex);
                 	logD("dequeueOutputBuffer", "codec.getOutputBuffer({0}) = {1}", nBufsOutputIndex, buffer);
                 	logD("dequeueOutputBuffer", "Calling native.handleOutputBuffer({0})", nBufsOutputIndex);
                 	// Native reads the encoded bytes here; the buffer goes back to the codec on
                 	// the next call, so it must not be kept.
                 	handleOutputBuffer(buffer, info);
	                
	                logD("dequeueOutputBuffer", "Calling codec.releaseOutputBuffer({0})", nBufsOutputIndex);
	                // false means nothing is rendered to a surface, and the buffer just goes back
	                // to the codec.
	                m_codec.releaseOutputBuffer(nBufsOutputIndex, false);
	            	bResult = true;
	            }
				else if (nBufsOutputIndex == MediaCodec.INFO_TRY_AGAIN_LATER)
	            {
	            	logD("dequeueOutputBuffer", "INFO_TRY_AGAIN_LATER");
	            }
	            else if (nBufsOutputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
	            {
	            	logD("dequeueOutputBuffer", "INFO_OUTPUT_BUFFERS_CHANGED");
	            	// Unlike INFO_TRY_AGAIN_LATER, this status returns true.
	            	bResult = true;
	            }
	            else if (nBufsOutputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
	            {
	            	// get and store output format
	            	MediaFormat format = m_codec.getOutputFormat();
	            	VideoMediaFormat videoMediaFormat = new VideoMediaFormat(format);
	            	// Equals compares only size and crop, so a change of color format alone is
	            	// neither logged nor stored.
	            	if (m_outputFormat == null || !m_outputFormat.Equals(videoMediaFormat))
	            	{
	            		log.logW("dequeueOutputBuffer", "INFO_OUTPUT_FORMAT_CHANGED: {0}", videoMediaFormat);
	            		m_outputFormat = videoMediaFormat;
	            	}
	            	bResult = true;
	            }
	            else
	            {
	            	log.logE("dequeueOutputBuffer", "error:{0}", nBufsOutputIndex);
	            }
			}
    		catch (Throwable ex)
    		{
    			log.logE("dequeueOutputBuffer", "dequeueOutputBuffer", ex);
    		}
		}
		else if (!m_bStarted)
		{
			log.logE("dequeueOutputBuffer", "Not started!");
		}
		else
		{
			log.logE("dequeueOutputBuffer", "No codec set!");
		}
		return bResult;
	}
	
	/**
	 * private interface
	 */
    private void logD(String strMethodName, String strLog, Object... args)
    {
    	if (ENABLE_DEBUG_LOGS)
    	{
    		log.logD(strMethodName, strLog, args);
    	}
    }
    
    /**
     * native methods
     */
	private static native void initIDs();
    private native void createNativeObject(int nVideoCodecType, String strMime, String strDriver);
    /**
     * Native receives the supported size and the adjusted profile, together with the requested
     * bitrate, frame rate and level.
     */
    private native void handleFormatChange(String strFormat, int nWidth, int nHeight, int nBitRate, int nFrameRate, int nProfile, int nLevel);
    private native void handleInputBuffer(int nColorFormat, int nWidth, int nHeight, ByteBuffer buffer, MediaCodec.BufferInfo info);
    private native void handleOutputBuffer(ByteBuffer buffer, MediaCodec.BufferInfo info);

    // native callbacks
	public native void setVideoDecoder(VideoDecoder videoDecoder);
	
	/**
	 * static initialization
	 */
    static
    {
    	// Runs once when the class loads, before any constructor can call createNativeObject.
    	initIDs();
    }
}
