/*
 * Wraps an Android MediaCodec video decoder whose input and output are exchanged with a native
 * peer. The constructor looks up codec info for the format, creates the native object and then the
 * codec. start() configures and starts the codec. The private pump methods move one buffer per
 * call: dequeueInputBuffer has native code fill an input buffer, and dequeueOutputBuffer hands
 * decoded frames and format changes back to native code. All state changes are synchronized on the
 * instance, and the pump methods do nothing useful until start() has set m_bStarted.
 */
package com.jaltatia.clientservices.media.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;

import com.jaltatia.clientservices.media.Logger;
import com.jaltatia.clientservices.media.MediaServicesInstance;
import com.jaltatia.clientservices.media.gui.VideoSource;

import java.nio.ByteBuffer;

public class VideoDecoder extends VideoSource
{
    private static final Logger log = Logger.getInstance(VideoDecoder.class);
    /**
     * Passed as the encoder flag to every VideoCodecInfo lookup in this class, so all lookups ask
     * for non-encoder codecs.
     */
    private static final boolean s_bIsEncoder = false;
    private static final boolean s_bDebugLog = false;
    /**
     * MediaCodec dequeue timeouts are in microseconds, so each dequeue call waits at most 10 ms.
     */
    private static final long TIMEOUT_USECS = 10000L;

    private int m_nVideoCodecType = 0;
    private String m_strFormat = "video/avc";
    private String m_strDriver = "";
    private VideoCodecInfo m_VideoCodecInfo = null;

    private boolean m_bStarted = false;
    /**
     * Set by reset() and consumed by the next dequeueInputBuffer, which performs the flush while
     * holding the instance lock.
     */
    private boolean m_bResetRequested = false;
    /**
     * Counts reset requests; it is only logged, so two resets before the next input pump still
     * cause a single flush.
     */
    private int m_nResetRequested = 0;

    private int m_nWidth = 0;
    private int m_nHeight = 0;
    private int m_nBitRate = 0;
    private int m_nFrameRate = 0;
    /**
     * Sent to configure and passed to native code with every frame and format change; no method
     * here changes it, so the support checks in initialize only log.
     */
    private int m_nColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;

    private MediaCodec m_codec = null;
    /**
     * The last output format reported to native code; start() clears it, so the first format
     * change after each start is always reported.
     */
    private VideoMediaFormat m_outputFormat = null;

    static
    {
        // Runs once, when the class is loaded, before any instance or native call.
        initIDs();
    }

    public VideoDecoder(int nVideoCodecType, String strFormat, String strDriver)
    {
        log.logW("VideoDecoder", "calling createNativeObject");
        m_nVideoCodecType = nVideoCodecType;
        m_strFormat = strFormat;
        m_strDriver = strDriver;
        // The lookup happens before initialize(); if it yields null, initialize only logs and
        // m_codec stays null, so start later logs "No codec set!".
        m_VideoCodecInfo = VideoCodecInfo.getCodecInfoForFormat(s_bIsEncoder, strFormat);
        createNativeObject(m_nVideoCodecType, m_strFormat, m_strDriver);
        initialize();
    }

    public static String getDriverForFormat(String strFormat)
    {
        // Below Lollipop no lookup is made and null is returned.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            return VideoCodecInfo.getDriverForFormat(s_bIsEncoder, strFormat, new CodecVerifier());
        }
        return null;
    }

    /**
     * With bRequireVantageAndroid8 false, the verifier accepts the matching platform decoder on OS
     * versions below O; the one-argument overload always keeps that requirement on.
     */
    public static String getDriverForFormat(String strFormat, boolean bRequireVantageAndroid8)
    {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            return VideoCodecInfo.getDriverForFormat(s_bIsEncoder, strFormat, new CodecVerifier(bRequireVantageAndroid8));
        }
        return null;
    }

    @Override
    public void destroy()
    {
        log.logW("destroy", "");
        // The codec is stopped and released before the base class tears down.
        uninitialize();
        super.destroy();
    }

    public void initialize()
    {
        // A second call only logs, so an existing codec is never replaced.
        if (null == m_codec)
        {
            log.logW("initialize", "initialize({0})", m_strFormat);
            if (null != m_VideoCodecInfo)
            {
                try
                {
                    // Any throwable from creation is logged and leaves m_codec null; the null
                    // check below then logs the failure a second time.
                    m_codec = m_VideoCodecInfo.createCodec();
                }
                catch (Throwable e)
                {
                    log.logE("initialize", "createCodec failed", e);
                }
                if (null != m_codec)
                {
                    if(m_VideoCodecInfo.supportsColor(MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar))
                    {
                        log.logI("initialize", "supports NV12");
                    }
                    if(m_VideoCodecInfo.supportsColor(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar))
                    {
                        log.logI("initialize", "supports NV21");
                    }
                    if(m_VideoCodecInfo.supportsColor(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar))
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

    public void uninitialize()
    {
        log.logW("uninitialize", "");
        if(null != m_codec)
        {
            // stop() does nothing unless started, so an unstarted codec goes straight to release.
            stop();

            try
            {
                log.logW("uninitialize", "Calling codec.release");
                m_codec.release();
            }
            catch(Throwable e)
            {
                log.logE("uninitialize", "Exception in codec.release", e);
            }
            finally
            {
                // Cleared even when release throws, so a later initialize() creates a fresh codec.
                m_codec = null;
            }
        }
        else
        {
            log.logW("uninitialize", "No codec set!");
        }
    }

    public synchronized boolean setFormat(String strFormat)
    {
        log.logW("setFormat", "setFormat {0}", strFormat);
        // The format is never changed; this only reports whether the request matches the current
        // format, e.g. "video/avc" against the default gives true.
        return strFormat.equals(m_strFormat);
    }

    public synchronized void start()
    {
        // Stopping first lets start() act as a restart: a running codec is flushed and stopped
        // before it is configured again.
        stop();

        log.logW("start", "");
        if(null != m_codec)
        {
            m_outputFormat = null;
            // The 1920x1080 size only seeds configure; the real frame size and crop reach native
            // code from the codec's output format.
            MediaFormat format = MediaFormat.createVideoFormat(m_strFormat, 1920, 1080);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, m_nColorFormat);
            try
            {
                log.logD("start", "Calling codec.configure: {0}", format);
                // A configure failure is logged but codec.start is still attempted; m_bStarted
                // becomes true only if that call returns normally.
                m_codec.configure(format, null, null, 0);
            }
            catch(Throwable e)
            {
                log.logE("start", "Exception in codec.configure", e);
            }

            try
            {
                log.logD("start", "Calling codec.start");
                m_codec.start();
                m_bStarted = true;
                log.logD("start", "Started!");
            }
            catch(Throwable e)
            {
                log.logE("start", "Exception in codec.started", e);
            }
        }
        else
        {
            log.logE("start", "No codec set!");
        }
    }

    public synchronized void stop()
    {
        if(m_bStarted)
        {
            log.logW("stop", "");
            // The flag is cleared before flush and stop, so a throwing codec still leaves the
            // decoder marked stopped and a repeat call does nothing.
            m_bStarted = false;
            log.logD("stop", "Stopped!");

            if(null != m_codec)
            {
                try
                {
                    log.logD("stop", "Calling codec.flush");
                    m_codec.flush();
                }
                catch(Throwable e)
                {
                    log.logE("stop", "Exception in codec.flush", e);
                }

                try
                {
                    log.logD("stop", "Calling codec.stop");
                    m_codec.stop();
                }
                catch(Throwable e)
                {
                    log.logE("stop", "Exception in codec.stop", e);
                }
            }
            else
            {
                log.logI("stop", "No codec set!");
            }
        }
    }

    public synchronized void reset()
    {
        // Only marks the request; the actual flush is deferred to the input pump so it cannot
        // happen while another pump method holds the codec.
        if(m_bStarted)
        {
            log.logW("reset", "({0})", m_nResetRequested);
            m_nResetRequested++;
            m_bResetRequested = true;
        }
    }

    private synchronized boolean dequeueInputBuffer()
    {
        boolean bResult = false;
        if(m_bStarted && m_bResetRequested)
        {
            if(null != m_codec)
            {
                // Cleared before flushing, so a flush that throws is not retried on every later
                // call.
                m_bResetRequested = false;
                try
                {
                    log.logD("dequeueInputBuffer", "Calling codec.flush");
                    m_codec.flush();
                }
                catch(Throwable e)
                {
                    log.logE("dequeueInputBuffer", "Exception in codec.flush", e);
                }
            }
        }

        if(m_bStarted)
        {
            if(null != m_codec)
            {
                int nIndex = m_codec.dequeueInputBuffer(TIMEOUT_USECS);
                if(nIndex >= 0)
                {
                    ByteBuffer inputBuffer = m_codec.getInputBuffer(nIndex);
                    MediaCodec.BufferInfo inputBufferInfo = new MediaCodec.BufferInfo();
                    // Whatever offset, size, timestamp and flags native code leaves in the fresh
                    // BufferInfo are queued unchanged on the next lines.
                    handleInputBuffer(inputBuffer, inputBufferInfo);
                    // Codec-config buffers are only logged; they are queued like any other buffer.
                    if(MediaCodec.BUFFER_FLAG_CODEC_CONFIG == (inputBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG))
                    {
                        log.logD("dequeueInputBuffer", "have config, offset: {0}, length: {1}, ts: {2}, flags: {3}",
                                inputBufferInfo.offset, inputBufferInfo.size, inputBufferInfo.presentationTimeUs, inputBufferInfo.flags);
                    }
                    m_codec.queueInputBuffer(nIndex, inputBufferInfo.offset, inputBufferInfo.size, inputBufferInfo.presentationTimeUs, inputBufferInfo.flags);
                    // True means one input buffer was queued; try-again and the other status codes
                    // return false.
                    bResult = true;
                }
                else if(nIndex == MediaCodec.INFO_TRY_AGAIN_LATER)
                {
                }
                else if(nIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
                {
                    // ignore
                }
                else if(nIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
                {
                    // On the input side a format change is only logged; m_outputFormat is stored
                    // and reported to native code only by dequeueOutputBuffer.
                    VideoMediaFormat outputFormat = new VideoMediaFormat(m_codec.getOutputFormat());
                    if((null == m_outputFormat) || !m_outputFormat.Equals(outputFormat))
                    {
                        log.logW("dequeueInputBuffer", "INFO_OUTPUT_FORMAT_CHANGED: {0}", outputFormat);
                    }
                }
                else
                {
                    log.logE("dequeueInputBuffer", "error:{0}", nIndex);
                }
            }
            else
            {
                log.logE("dequeueInputBuffer", "No codec set!");
            }
        }
        else
        {
            log.logE("dequeueInputBuffer", "Not started!");
        }

        return bResult;
    }

    private synchronized boolean dequeueOutputBuffer()
    {
        boolean bResult = false;

        if(m_bStarted)
        {
            if(null != m_codec)
            {
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                int nIndex = m_codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_USECS);
                if(nIndex >= 0)
                {
                    ByteBuffer outputBuffer = m_codec.getOutputBuffer(nIndex);
                    // The output format is read for every frame, so the size and crop rectangle
                    // passed with each buffer are current.
                    VideoMediaFormat outputFormat = new VideoMediaFormat(m_codec.getOutputFormat());
                    handleOutputBuffer(outputBuffer, bufferInfo,
                            m_nColorFormat, outputFormat.m_nWidth, outputFormat.m_nHeight, outputFormat.m_nLeft, outputFormat.m_nTop, outputFormat.m_nRight, outputFormat.m_nBottom);
                    // The buffer is released without rendering right after the native call, so
                    // native code must finish with its contents before handleOutputBuffer returns.
                    m_codec.releaseOutputBuffer(nIndex, false);
                    bResult = true;
                }
                else if(nIndex == MediaCodec.INFO_TRY_AGAIN_LATER)
                {
                }
                else if(nIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
                {
                    // Buffers-changed and format-changed return true so the caller can pump again
                    // at once; try-again returns false.
                    bResult = true;
                }
                else if(nIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
                {
                    VideoMediaFormat outputFormat = new VideoMediaFormat(m_codec.getOutputFormat());
                    // Native code is notified only when the format differs from the last one
                    // stored, so a repeated identical change causes no second callback.
                    if((null == m_outputFormat) || !m_outputFormat.Equals(outputFormat))
                    {
                        log.logW("dequeueOutputBuffer", "INFO_OUTPUT_FORMAT_CHANGED: {0}", outputFormat);
                        m_outputFormat = outputFormat;
                        handleOutputFormatChanged(m_nColorFormat, m_outputFormat.m_nWidth, m_outputFormat.m_nHeight, m_outputFormat.m_nLeft, m_outputFormat.m_nTop, m_outputFormat.m_nRight, m_outputFormat.m_nBottom);
                    }
                    bResult = true;
                }
                else
                {
                    log.logE("dequeueOutputBuffer", "error:{0}", nIndex);
                }
            }
            else
            {
                log.logE("dequeueOutputBuffer", "No codec set!");
            }
        }
        else
        {
            log.logE("dequeueOutputBuffer", "Not started!");
        }

        return bResult;
    }

    /**
     * Predicate used by getDriverForFormat to accept or reject candidate decoders.
     */
    private static class CodecVerifier implements VideoCodecInfo.PredicateVideoCodecInfo
    {
        private boolean m_bRequireVantageAndroid8 = true;

        CodecVerifier()
        {
            m_bRequireVantageAndroid8 = true;
        }

        CodecVerifier(boolean bRequireVantageAndroid8)
        {
            m_bRequireVantageAndroid8 = bRequireVantageAndroid8;
        }

        @Override
        public boolean test(VideoCodecInfo codecInfo)
        {
            // Non-H.264 codecs are always accepted.
            if(codecInfo.isH264())
            {
                if(MediaServicesInstance.IsVantagePlatform())
                {
                    boolean bAndroid8HWDecoder = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O);
                    // Example on a Vantage platform: at SDK 26 with the default verifier, a codec
                    // whose name contains the v4l H.264 decoder string is accepted; at SDK 25 it
                    // is rejected unless the requirement was turned off.
                    return (bAndroid8HWDecoder  || !m_bRequireVantageAndroid8)
                            && codecInfo.getName().contains("OMX.v4l.h264.decoder");
                }
                // Off that platform, an H.264 codec must support the AVC High profile.
                return codecInfo.supportsProfile(MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);
            }
            return true;
        }
    }

    private native void createNativeObject(
            int nVideoCodecType, String strFormat, String strDriver);

    private native void handleInputBuffer(
            ByteBuffer inputBuffer, MediaCodec.BufferInfo inputBufferInfo);

    /**
     * Receives the configured color format plus the width, height and crop edges read from the
     * codec's current output format.
     */
    private native void handleOutputBuffer(
            ByteBuffer outputBuffer, MediaCodec.BufferInfo bufferInfo,
            int nColorFormat, int nWidth, int nHeight, int nLeft, int nTop, int nRight, int nBottom);

    /**
     * Called only when the output format differs from the last one stored.
     */
    private native void handleOutputFormatChanged(
            int nColorFormat, int nWidth, int nHeight, int nLeft, int nTop, int nRight, int nBottom);

    private static native void initIDs();
}
