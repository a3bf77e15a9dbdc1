package com.jaltatia.clientservices.media.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.text.TextUtils;

import com.jaltatia.clientservices.media.LogLevel;
import com.jaltatia.clientservices.media.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is used to specify/search for a codec by some specified characteristics.
 */
public class VideoCodecInfo {

    /**
     * Comparator for VideoCodecInfo, used to sort by preferences.
     */
    class VideoCodecInfoComparator implements Comparator<VideoCodecInfo> {
        /**
         * Compares lhs to rhs, to sort VideoCodecInfo by priority.
         * @param lhs First VideoCodecInfo object to be compared.
         * @param rhs Second VideoCodecInfo object to be compared.
         * @return a negative integer, zero, or a positive integer as the first argument is less than, equal to, or greater than the second.
         */
        @Override
        public int compare(VideoCodecInfo lhs, VideoCodecInfo rhs) {
            // The arguments are swapped, so sorting with this comparator puts the codec that
            // compareTo ranks highest first.
            return rhs.compareTo(lhs);
        }
    }

    /**
     * Callback for testing VideoCodecInfo objects.
     */
    public interface PredicateVideoCodecInfo
    {
        /**
         * Predicate test function to compare the specified video codec info.
         * @param info Video codec info to test.
         * @return true when the specified codec info meets the method criteria. false otherwise.
         */
        boolean test(VideoCodecInfo info);
    }

    // Format types (mime types).
    static final String H263_MIME_TYPE = "video/3gpp";
    static final String H264_MIME_TYPE = "video/avc";
    static final String H265_MIME_TYPE = "video/hevc";
    static final String VP8_MIME_TYPE = "video/x-vnd.on2.vp8";

    /**
     * NV12, NV21 and I420_OR_YV12 are case labels in ColorToString, so their values must stay
     * distinct from every other label there. COLOR_FORMAT_YUV420 is not a label because it equals
     * the YUV420Flexible case.
     */
    static final int COLOR_FORMAT_NV12 = 0x7F000100;
    static final int COLOR_FORMAT_YUV420 = 0x7F420888;
    static final int COLOR_FORMAT_NV21 = 21;
    static final int COLOR_FORMAT_I420_OR_YV12 = 0x00000013;

    /**
     * This is set only by the static block, and HasLibMediaNdk reports it.
     */
    private static boolean s_bHasLibMediaNdk = false;
    private static MediaCodecList s_MediaCodecList = null;
    private static ArrayList<MediaCodecInfo> s_MediaCodecInfoList = new ArrayList<>();
    /**
     * The key is "enc." or "dec." plus the format, and the value is a VideoCodecInfo.
     */
    private static Map s_FormatToVideoCodecInfoMap = new HashMap();

    private boolean m_bEncoder = false;
    private String  m_strFormat = "";
    private String  m_strName = "";
    private MediaCodecInfo m_info = null;
    private MediaCodecInfo.CodecCapabilities m_CodecCaps = null;
    private MediaCodecInfo.VideoCapabilities m_VideoCaps = null;

    private static final Logger log = Logger.getInstance(VideoCodecInfo.class);

    // Load the native media library, then build the codec list.
    static
    {
        try {
            System.loadLibrary("mediandk");
            s_bHasLibMediaNdk = true;
        } catch (Throwable e) {
            s_bHasLibMediaNdk = false;
       }
        try {
            s_MediaCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
            if (null != s_MediaCodecList) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    // This is the preferred source of codecs. When it yields nothing, the loop
                    // below fills the list from the indexed API instead.
                    s_MediaCodecInfoList.addAll(Arrays.asList(s_MediaCodecList.getCodecInfos()));
                }
            }
            // old code if we get nothing
            if (s_MediaCodecInfoList.isEmpty()) {
                // The count is read once, before the loop, and each codec is fetched by index.
                for (int nCodec = 0, nCodecCount = MediaCodecList.getCodecCount(); nCodec < nCodecCount; ++nCodec) {
                    s_MediaCodecInfoList.add(MediaCodecList.getCodecInfoAt(nCodec));
                }
            }
        } catch (Exception e) {
        }
        // This runs after the codec list is built. The native side learns from the flag whether
        // the media library loaded.
        initIDs(s_bHasLibMediaNdk);
    }

    private native static void initIDs(boolean bHasLibMediaNdk);
    public static boolean HasLibMediaNdk() { return s_bHasLibMediaNdk; }

    /**
     * Gets the driver name to be used to
     * encode or decode.
     * @param bEncoder Whether this codec is being used to encode (true) or decode (false).
     * @param strFormat The MIME type of the codec.
     * @param objTestFunction The callback function.
     * @return the preferred driver name, if found and empty string otherwise
     */
    static public String getDriverForFormat(boolean bEncoder, String strFormat, Object objTestFunction)
    {
        // The result is never null. An empty string means no codec was found.
        String strResult = "";
        VideoCodecInfo codecInfo = findCodecInfoForFormat(bEncoder, strFormat, objTestFunction);
        if (codecInfo != null)  {
            strResult = codecInfo.getName();
            log.logD("getDriverForFormat", "driver=''{0}''", strResult);
        }
        return strResult;
    }

    static public VideoCodecInfo getCodecInfoForFormat(boolean bEncoder, String strFormat)
    {
        VideoCodecInfo codecInfo = findCodecInfoForFormat(bEncoder,strFormat, null);
        // Nothing cached yet: search for any codec of the format, without caching it, so the
        // predicate of a later getDriverForFormat still decides the cached driver.
        return codecInfo != null ? codecInfo : findCodec(bEncoder, strFormat, new PredicateVideoCodecInfo() {
            @Override
            public boolean test(VideoCodecInfo info) { return true; }
        });
    }

    /**
     * Finds the codec info to be used to
     * encode or decode.
     * @param bEncoder if true, find an encoder, otherwise decoder
     * @return the codec info, if found, null otherwise
     */
    static public VideoCodecInfo findCodecInfoForFormat(boolean bEncoder, String strFormat, Object objTestFunction)
    {
        VideoCodecInfo codecInfo = null;

        // The key is the role prefix plus the format exactly as given, e.g. "enc.video/avc".
        // findCodec matches case-insensitively, but this key is case-sensitive, so "VIDEO/AVC" and
        // "video/avc" are searched and cached separately.
        String strKey = (bEncoder ? "enc." : "dec.") + strFormat;

        // A cached entry is returned whatever objTestFunction is passed, even null or a different
        // predicate. The first predicate that finds a codec for a key decides the answer for every
        // later call with that key.
        Object val = s_FormatToVideoCodecInfoMap.get(strKey);
        if (val instanceof VideoCodecInfo) {
            codecInfo = (VideoCodecInfo)val;
            log.logD("findCodecInfoForFormat", "driver=''{0}''", codecInfo.getName());
        } else {
            // Without a predicate there is no search.
            if (objTestFunction instanceof PredicateVideoCodecInfo) {
                log.logD( "findCodecInfoForFormat", "Searching for {0} format: {1}", (bEncoder ? "encoder" : "decoder"), strFormat);

                codecInfo = findCodec(bEncoder, strFormat, objTestFunction);

                if (codecInfo != null)  {
                    log.logD("findCodecInfoForFormat", "driver=''{0}''", codecInfo.getName());
                    // Only successful lookups are cached. A format that is not found is searched
                    // again on every call, and entries are never removed.
                    s_FormatToVideoCodecInfoMap.put(strKey, codecInfo);
                } else {
                    log.logE("findCodecInfoForFormat", "Format not supported: {0}", strFormat);
                }
            }
        }

        return codecInfo;
    }

    /**
     * Finds a VideoCodecInfo to be used to encode or decode.
     * @param bEncoder if true, find an encoder, otherwise decoder
     * @return the VideoCodecInfo, if found
     */
    static VideoCodecInfo findCodec(boolean bEncoder, String strFormat, Object objTestFunction)
    {
        VideoCodecInfo result = null;
        try
        {
            if (objTestFunction instanceof PredicateVideoCodecInfo)
            {
                PredicateVideoCodecInfo tester = (PredicateVideoCodecInfo) objTestFunction;

                    // Codecs are tried in the order of s_MediaCodecInfoList, which is the
                    // platform's order. This comparator is not applied here.
                    for (MediaCodecInfo codecinfo : s_MediaCodecInfoList) {
                    if (result == null && bEncoder == codecinfo.isEncoder()) {
                        String[] arrStrTypes = codecinfo.getSupportedTypes();
                        for (String strType : arrStrTypes) {
                            if (strType.equalsIgnoreCase(strFormat)) {
                                // The caller's spelling of the format is stored, not strType.
                                // getFormat and the case-sensitive isH264, isVP8 and similar
                                // checks therefore see the text as it was passed in.
                                VideoCodecInfo codec = new VideoCodecInfo(bEncoder, strFormat, codecinfo);
                                if (tester.test(codec)) {
                                    log.logD("findCodec", "format ''{0}'' supported by codec", strFormat);
                                    codec.log();
                                    result = codec;
                                    // This break leaves the loop over type names, and later codecs
                                    // are skipped once result is set, so the first passing codec
                                    // in list order is returned.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Throwable t) {
            // Any throwable, including one from the predicate, ends the whole scan. Whatever
            // result was set before the throw is still returned.
            log.logE("findCodec", "Format not supported: {0}", strFormat, t);
        }
        return  result;
    }

    /**
     * Every codec that matches the role and format is logged, with no predicate applied. Errors
     * are swallowed.
     */
    public static void logCodecs(boolean bEncoder, String strFormat) {
        try {
            for (MediaCodecInfo codecinfo : s_MediaCodecInfoList) {
                if (bEncoder == codecinfo.isEncoder()) {
                    String[] arrStrTypes = codecinfo.getSupportedTypes();
                    for (String strType : arrStrTypes) {
                        if (strType.equalsIgnoreCase(strFormat)) {
                            VideoCodecInfo codec = new VideoCodecInfo(bEncoder, strFormat, codecinfo);
                            codec.log();
                        }
                    }
                }
            }
        }
        catch (Throwable t) {
        }
    }

    /**
     * Finds a codec and creates its MediaCodec to be used to encode or decode.
     * @param bEncoder if true, find an encoder, otherwise decoder
     * @return the created MediaCodec, if found
     */
    static MediaCodec createCodec(boolean bEncoder, String strFormat, PredicateVideoCodecInfo tester)
    {
        MediaCodec codec = null;
        // This search does not use the format cache, so every call scans the list and runs the
        // predicate again.
        VideoCodecInfo codecInfo = findCodec(bEncoder, strFormat, tester);
        if (codecInfo != null) {
            codec = codecInfo.createCodec();
        }
        return codec;
    }

    /**
     * Creates the MediaCodec.
     * @return Allocated MediaCodec object if successful, null otherwise.
     */
    public MediaCodec createCodec()
    {
        MediaCodec codec = null;
        try {
            // A known name creates that exact codec. An empty name lets the platform choose any
            // codec for the format.
            if (!m_strName.equals("")){
                codec = MediaCodec.createByCodecName(m_strName);
            }
            else if (m_bEncoder) {
                codec = MediaCodec.createEncoderByType(m_strFormat);
            }
            else {
                codec = MediaCodec.createDecoderByType(m_strFormat);
            }
            if (codec != null) {
                log.logI("createCodec", "Created {0} ''{1}'' for type: {2}", (m_bEncoder ? "encoder" : "decoder"), m_strName, m_strFormat);
            } else {
                log.logE("createCodec", "Can not create {0} ''{1}'' for type: {2}", (m_bEncoder ? "encoder" : "decoder"), m_strName, m_strFormat);
            }
        } catch (Throwable t) {
            // On any throwable the result stays null, so callers only need to check for null.
            log.logE("createCodec", "Can not create {0} ''{1}'' for type: {2}", (!m_bEncoder ? "decoder" : "encoder"), m_strName, m_strFormat, t);
        }
        return codec;
    }

    /**
     * Default constructor.
     * @param bEncoder Flag if this codec information created as encoder/decoder info
     * @param strFormat MIME type of the codec
     * @param info MediaCodecInfo from the codec list
     */
    public VideoCodecInfo(boolean bEncoder, String strFormat, android.media.MediaCodecInfo info) {
        m_bEncoder = bEncoder;
        m_strFormat = strFormat;
        m_info = info;
        // A null info gives an empty name and no capabilities. Every supports method then returns
        // false, level and profile queries return -1, and createCodec falls back to creating by
        // type.
        m_strName = info != null ? info.getName() : "";

        m_CodecCaps = (m_info != null) ? m_info.getCapabilitiesForType(m_strFormat) : null;
        m_VideoCaps = (m_CodecCaps != null) ? m_CodecCaps.getVideoCapabilities() : null;
    }

    public int compareTo(final VideoCodecInfo other) {
        // A positive result means this codec is preferred. Formats are compared first. Only H.264
        // gets a further ranking, so two codecs of any other equal format compare as 0. For H.264,
        // a codec with High profile beats one without. If both have it, the higher maximum High
        // level wins. If neither has it, the names decide, and the later name ranks higher.
        int iResult = this.m_strFormat.compareTo(other.m_strFormat); // This and other should have the same MIME type!
        if ((iResult == 0) && isH264()) {
            if (iResult == 0) {
                boolean bIsHigh = supportsProfile(MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);
                boolean bOtherIsHigh = other.supportsProfile(MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);
                if (bIsHigh && !bOtherIsHigh) {
                    iResult = 1;
                } else if (!bIsHigh && bOtherIsHigh) {
                    iResult = -1;
                } else if (bIsHigh && bOtherIsHigh) {
                    // AVC level constants grow with the level (4.1 is 0x1000, 3.1 is 0x200), so a
                    // plain numeric compare ranks them. Equal maximum levels leave the result at
                    // 0.
                    int nMaxLevel = getMaxLevel(MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);
                    int nOtherMaxLevel = other.getMaxLevel(MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);
                    if (nMaxLevel > nOtherMaxLevel) {
                        iResult = 1;
                    } else if (nMaxLevel < nOtherMaxLevel) {
                        iResult = -1;
                    }
                } else {
                    // No High in this? No High in other? Compare names...
                    iResult = getName().compareTo(other.getName());
                }
            }
        }
        return iResult;
    }

    public String getName() { return m_strName; }

    public boolean isEncoder() { return m_bEncoder; }

    public String getFormat() { return m_strFormat; }

    public boolean isH265() {
        return m_strFormat.equals(H265_MIME_TYPE);
    }

    public boolean isH264() {
        return m_strFormat.equals(H264_MIME_TYPE);
    }

    public boolean isH263() {
        return m_strFormat.equals(H263_MIME_TYPE);
    }

    public boolean isVP8() {
        return m_strFormat.equals(VP8_MIME_TYPE);
    }

    /**
     * Checks whether this codec supports provided profile.
     * @param profile Profile value to check, from MediaCodecInfo.CodecProfileLevel e.g. AVCProfileHigh
     * @return true if profile is supported by this codec and false otherwise.
     */
    public boolean supportsProfile(int profile) {
        boolean bResult = false;

        if (null != m_CodecCaps) {
            // The result is false when there are no capabilities or the profile list is empty.
            for (MediaCodecInfo.CodecProfileLevel codecProfileLevel : m_CodecCaps.profileLevels) {
                if (codecProfileLevel.profile == profile) {
                    bResult = true;
                    break;
                }
            }
        }

        return bResult;
    }

    /**
     * The function checks if specified level is supported and gets the profile of that level.
     * Returns the highest profile when there are more than one profile for the level,
     * or -1 if level is not supported or profile list is empty.
     * @param level - Level to check
     * @return The profile or -1 if level is not supported or profile list is empty
     */
    public int supportsLevel (int level) {
        int nResult = -1;
        if (null != m_CodecCaps) {
            for (MediaCodecInfo.CodecProfileLevel codecLevel : m_CodecCaps.profileLevels) {
                // ">=" together with the start of -1 keeps the numerically largest profile
                // constant among entries with this level. This compares constant values, and
                // ConstrainedBaseline's constant is larger than High's.
                if (codecLevel.profile >= nResult && codecLevel.level == level) {
                    nResult = codecLevel.profile;
                }
            }
        }
        return nResult;
    }

    /**
     * The function checks if specified profile and level are supported, otherwise return false.
     * Returns true when both profile and level have a match on the same element.
     * @param profile - Profile to check
     * @param level - Level to check
     * @return true if profile and level are supported and false otherwise.
     */
    public boolean supportsProfileAndLevel (int profile, int level) {
        boolean bResult = false;
        if (null != m_CodecCaps) {
            for (MediaCodecInfo.CodecProfileLevel codecLevel: m_CodecCaps.profileLevels) {
                if (codecLevel.profile == profile && codecLevel.level == level) {
                    bResult = true;
                    break;
                }
            }
        }
        return bResult;
    }

    /**
     * Returns the highest supported profile for the requested level (if any).
     * If the level isn't supported at all, then returns the requested profile.
     * @param nRequestedProfile The requested profile, returned when the level isn't supported.
     * @param nRequestedLevel The requested level.
     * @return the highest profile supported for nRequestedLevel, or nRequestedProfile if the
     *          level isn't supported at all.
     */
    public int getMaxProfileForLevel (int nRequestedProfile, int nRequestedLevel) {
        // The requested profile is returned unchanged when there are no capabilities or no entry
        // has the requested level. For example, asking (Main, 4.1) when only (High, 3.1) is listed
        // returns Main.
        int nSupportedProfile = nRequestedProfile;  // Initial value.
        if (null != m_CodecCaps) {
            int nMax = -1;  // Lower than any valid value.
            for (MediaCodecInfo.CodecProfileLevel codecLevel : m_CodecCaps.profileLevels) {
                if (codecLevel.level == nRequestedLevel && codecLevel.profile >= nMax) {
                    nMax = codecLevel.profile;
                    nSupportedProfile = codecLevel.profile;
                }
            }
        }
        return nSupportedProfile;
    }

    /**
     * The function returns the max profile for this codec.
     * @return max profile found within all the levels.
     */
    public int getMaxProfile ()
    {
        // The result is -1 when there are no capabilities or the profile list is empty.
        int nMax = -1;
        if (null != m_CodecCaps) {
            for (MediaCodecInfo.CodecProfileLevel codecLevel : m_CodecCaps.profileLevels) {
                if (codecLevel.profile > nMax) {
                    nMax = codecLevel.profile;
                }
            }
        }
        return nMax;
    }

    /**
     * The function returns max level value for a given profile.
     * @param profile - Profile to get Max profile for
     * @return max level found (for the given profile) within all the levels or -1 when profile is not found in the support list
     */
    public int getMaxLevel (int profile)
    {
        // The result is -1 when the profile is absent. compareTo calls this only after both codecs
        // have been shown to list High, so it gets a real level there.
        int nMax = -1;
        if (null != m_CodecCaps) {
            for (MediaCodecInfo.CodecProfileLevel codecLevel : m_CodecCaps.profileLevels) {
                if (codecLevel.profile == profile && codecLevel.level > nMax) {
                    nMax = codecLevel.level;
                }
            }
        }
        return nMax;
    }

    /**
     * Returns true if the specified color format is supported, false otherwise.  Does not check
     * alignment or size (width/height) constraints.
     * @param nColor One of COLOR_FORMAT_*, e.g. COLOR_FORMAT_I420_OR_YV12.
     * @return true if nColor is supported, false otherwise.
     */
    public boolean supportsColor (int nColor) {
        boolean bResult = false;
        if (null != m_CodecCaps) {
            // The result is false when there are no capabilities. Alignment and size are not
            // checked here.
            for (int color : m_CodecCaps.colorFormats) {
                if (color == nColor) {
                    bResult = true;
                    break;
                }
            }
        }
        return bResult;
    }

    /**
     * Returns true if the bitsPerSecond value is supported, false otherwise.
     * @param nBPS The bits per second to check (e.g. encoding bit rate).
     * @return true if nBPS is supported, false otherwise.
     */
    public boolean supportsBps(int nBPS) {
        boolean bResult = false;
        if (null != m_VideoCaps) {
            // The bitrate range is inclusive at both ends. The result is false when there are no
            // video capabilities.
            bResult = m_VideoCaps.getBitrateRange().contains(nBPS);
        }
        return bResult;
    }

    /**
     * Returns true of the frames-per-second value is supported.
     * @param nFPS The frames per second to check (e.g. encoding frame rate).
     * @return true if nFPS is supported, false otherwise.
     */
    public boolean supportsFps(int nFPS) {
        boolean bResult = false;
        if (null != m_VideoCaps) {
            // The frame rate range is inclusive at both ends. The result is false when there are
            // no video capabilities.
            bResult = m_VideoCaps.getSupportedFrameRates().contains(nFPS);
        }
        return bResult;
    }

    /**
     * Returns nRequested if it is supported, the next larger supported value if possible,
     * otherwise -1 (if nRequested is larger than the largest supported value).
     */
    public int getSupportedWidth(int nRequested) {
        int nResult = -1;
        if (supportsWidth(nRequested)) {
            // Requested width physically supported.
            nResult = nRequested;
        } else if (null != m_VideoCaps) {
            // Round up to nearest aligned width, if possible.
            int nAlignment = getWidthAlignment();
            // Ceiling division rounds up to the next multiple of the alignment. For example, 1278
            // with alignment 16 gives (1278 + 15) / 16 = 80 blocks, which is 1280. Only this one
            // rounded value is tried. If it exceeds the supported range, the result is -1.
            int nBlocks = (nRequested + nAlignment - 1) / nAlignment;
            if (supportsWidth(nBlocks * nAlignment)) {
                nResult = nBlocks * nAlignment;
            }
        }
        return nResult;
    }

    /**
     * Returns nRequested if it is supported, the next larger supported value if possible,
     * otherwise -1 (if nRequested is larger than the largest supported value).
     */
    public int getSupportedHeight(int nRequested) {
        int nResult = -1;
        if (supportsHeight(nRequested)) {
            // Requested height physically supported.
            nResult = nRequested;
        } else if (null != m_VideoCaps) {
            // Try rounding up to nearest aligned height.
            int nAlignment = getHeightAlignment();
            // Ceiling division, as for width. For example, 718 with alignment 16 gives 45 blocks,
            // which is 720.
            int nBlocks = (nRequested + nAlignment - 1) / nAlignment;
            if (supportsHeight(nBlocks * nAlignment)) {
                nResult = nBlocks * nAlignment;
            }
        }
        return nResult;
    }

    /**
     * Returns true if the specified width is supported, false otherwise.  Note that this checks
     * width and alignment.
     */
    public boolean supportsWidth (int nWidth) {
        boolean bResult = false;
        if (null != m_VideoCaps) {
            // The alignment is tested first because the supported range alone would accept
            // unaligned values. The range check is inclusive at both ends.
            if (nWidth % m_VideoCaps.getWidthAlignment() == 0) {
                bResult = m_VideoCaps.getSupportedWidths().contains(nWidth);
            }
        }
        return bResult;
    }

    /**
     * Returns true if the specified height is supported, false otherwise.  Note that this checks
     * height and alignment.
     */
    public boolean supportsHeight (int nHeight) {
        boolean bResult = false;
        if (null != m_VideoCaps) {
            // The alignment is tested first, as for width. The range check is inclusive at both
            // ends.
            if (nHeight % m_VideoCaps.getHeightAlignment() == 0) {
                bResult = m_VideoCaps.getSupportedHeights().contains(nHeight);
            }
        }
        return bResult;
    }

    /**
     * Returns the video width alignment.
     */
    public int getWidthAlignment() {
        // The default of 2 applies only when there are no video capabilities. getSupportedWidth
        // reads this value only when capabilities exist.
        int nResult = 2;
        if (null != m_VideoCaps) {
            nResult = m_VideoCaps.getWidthAlignment();
        }
        return nResult;
    }

    /**
     * Returns the video height alignment.
     */
    public int getHeightAlignment() {
        int nResult = 2;
        if (null != m_VideoCaps) {
            nResult = m_VideoCaps.getHeightAlignment();
        }
        return nResult;
    }

    /**
     * Logs the supported media codec details to trace log.
     */
    public void log() {
        // The level is checked first so none of the strings below are built when INFO logging is
        // off.
        if (Logger.isAtLeastLogLevel(LogLevel.INFO)) {
            try {
                // If m_info is null or any call throws, the catch below drops the remaining lines
                // silently.
                log.logI("log", "{0} supports:[{1}]", getName(), TextUtils.join(",", m_info.getSupportedTypes()));
                if (m_CodecCaps != null) {
                    log.logI("log", "{0} mime-type:''{1}'' default: {2}",
                        getName(),
                        m_CodecCaps.getMimeType(),
                        m_strFormat);

                    if (m_VideoCaps != null) {
                        log.logI("log", "{0} bps: {1}, fps: {2}, width: {3}, align: {4}, height: {5}, align: {6}",
                            getName(),
                            m_VideoCaps.getBitrateRange().toString(),
                            m_VideoCaps.getSupportedFrameRates().toString(),
                            m_VideoCaps.getSupportedWidths().toString(),
                            m_VideoCaps.getWidthAlignment(),
                            m_VideoCaps.getSupportedHeights().toString(),
                            m_VideoCaps.getHeightAlignment());
                    }

                    StringBuilder sb = new StringBuilder();
                    // k advances only inside the inner loop. Consecutive entries with the same
                    // profile are joined on one line, e.g. (High,3.1),(High,4),(Main,3) logs
                    // "profile:High [3.1, 4]" then "profile:Main [3]". Entries of one profile that
                    // are not adjacent produce separate lines. Names come from the AVC tables
                    // whatever the format.
                    for (int k = 0; k < m_CodecCaps.profileLevels.length; ) {
                        sb.append("profile:");
                        sb.append(AvcProfileToString(m_CodecCaps.profileLevels[k].profile));
                        sb.append(" [");
                        int prevProfile = m_CodecCaps.profileLevels[k].profile;
                        boolean bFirstProfile = true;
                        for (;;) {
                            if (!bFirstProfile) {
                                sb.append(", ");
                            }
                            sb.append(AvcLevelToString(m_CodecCaps.profileLevels[k].level));
                            bFirstProfile = false;

                            ++k;
                            if (k >= m_CodecCaps.profileLevels.length || prevProfile != m_CodecCaps.profileLevels[k].profile) {
                                // No more levels for this profile
                                break;
                            }
                        }
                        sb.append("]");

                        log.logI("log", "{0} {1}", getName(), sb);
                        // The builder is cleared after each profile line so it can be reused for
                        // the color format list below.
                        sb.setLength(0);
                    }

                    // Iterate over the supported color formats
                    boolean bFirstNative = true;
                    for (int nColor : m_CodecCaps.colorFormats) {
                        if (!bFirstNative) {
                            sb.append(", ");
                        }
                        sb.append(ColorToString(nColor));
                        bFirstNative = false;
                    }
                    log.logI("log", "{0} color formats: [{1}]", getName(), sb);
                }
            } catch (Throwable t) {
                // Logging is best effort.
            }
        }
    }

    static public String AvcProfileToString(int profile) {
        String strProfile;
        switch (profile) {
            // Unlisted values print as eight hex digits in two's complement, e.g. -1 gives
            // "<unknown:0xFFFFFFFF>".
            default:
                StringBuilder valueString = new StringBuilder("0x");
                valueString.append(String.format("%08X", profile));
                strProfile = "<unknown:" + valueString + ">";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline:
                strProfile = "Baseline";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCProfileMain:
                strProfile = "Main";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh:
                strProfile = "High";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCProfileExtended:
                strProfile = "Extended";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh10:
                strProfile = "High10";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh422:
                strProfile = "High422";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh444:
                strProfile = "High444";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCProfileConstrainedBaseline:
                strProfile = "ConstrainedBaseline";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCProfileConstrainedHigh:
                strProfile = "ConstrainedHigh";
                break;
        }
        return strProfile;
    }

    static public String AvcLevelToString(int level) {
        String strLevel;
        switch (level) {
            default:
                StringBuilder valueString = new StringBuilder("0x");
                valueString.append(String.format("%08X", level));
                strLevel = "<unknown:" + valueString + ">";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel1: strLevel = "1"; break;// 0x01;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel1b: strLevel = "1b"; break;// 0x02;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel11: strLevel = "1.1"; break;// 0x04;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel12: strLevel = "1.2"; break;// 0x08;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel13: strLevel = "1.3"; break;// 0x10;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel2: strLevel = "2"; break;// 0x20;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel21: strLevel = "2.1"; break;// 0x40;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel22: strLevel = "2.2"; break;// 0x80;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel3: strLevel = "3"; break;// 0x100;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel31: strLevel = "3.1"; break;// 0x200;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel32: strLevel = "3.2"; break;// 0x400;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel4: strLevel = "4"; break;// 0x800;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel41: strLevel = "4.1"; break;// 0x1000;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel42: strLevel = "4.2"; break;// 0x2000;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel5: strLevel = "5"; break;// 0x4000;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel51: strLevel = "5.1"; break;// 0x8000;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel52: strLevel = "5.2"; break;// 0x10000;
        }
        return strLevel;
    }

    static public String ColorToString(int color) {
        String strColor;
        switch (color)
        {
            default:
                StringBuilder valueString = new StringBuilder("0x");
                valueString.append(String.format("%08X", color));
                strColor = "<unknown:" + valueString + ">";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_Format12bitRGB444: strColor = "12bitRGB444"; break;
            case MediaCodecInfo.CodecCapabilities.COLOR_Format16bitARGB1555: strColor = "16bitARGB1555"; break;
            case MediaCodecInfo.CodecCapabilities.COLOR_Format16bitARGB4444: strColor = "16bitARGB4444"; break;
            case MediaCodecInfo.CodecCapabilities.COLOR_Format16bitBGR565: strColor = "16bitBGR565"; break;
            case MediaCodecInfo.CodecCapabilities.COLOR_Format16bitRGB565: strColor = "16bitRGB565"; break;
            case MediaCodecInfo.CodecCapabilities.COLOR_Format18BitBGR666: strColor = "18BitBGR666"; break;
            case MediaCodecInfo.CodecCapabilities.COLOR_Format18bitARGB1665: strColor = "18bitARGB1665"; break;
            case MediaCodecInfo.CodecCapabilities.COLOR_Format18bitRGB666: strColor = "18bitRGB666"; break;
            case MediaCodecInfo.CodecCapabilities.COLOR_Format19bitARGB1666: strColor = "19bitARGB1666"; break;
            case MediaCodecInfo.CodecCapabilities.COLOR_Format24BitABGR6666: strColor = "24BitABGR6666"; break;
            case MediaCodecInfo.CodecCapabilities.COLOR_Format24BitARGB6666: strColor = "24BitARGB6666"; break;
            case MediaCodecInfo.CodecCapabilities.COLOR_Format24bitARGB1887: strColor = "24bitARGB1887"; break;
            case MediaCodecInfo.CodecCapabilities.COLOR_Format24bitBGR888: strColor = "24bitBGR888"; break;
            case MediaCodecInfo.CodecCapabilities.COLOR_Format24bitRGB888: strColor = "24bitRGB888"; break;
            case MediaCodecInfo.CodecCapabilities.COLOR_Format25bitARGB1888: strColor = "25bitARGB1888"; break;
            case MediaCodecInfo.CodecCapabilities.COLOR_Format32bitABGR8888: strColor = "32bitABGR8888"; break;
            case MediaCodecInfo.CodecCapabilities.COLOR_Format32bitARGB8888: strColor = "32bitARGB8888"; break;// 0x10
            case MediaCodecInfo.CodecCapabilities.COLOR_Format32bitBGRA8888: strColor = "32bitBGRA8888"; break;// 0x0f
            case MediaCodecInfo.CodecCapabilities.COLOR_Format8bitRGB332: strColor = "8bitRGB332"; break;// 0x02
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatCbYCrY: strColor = "CbYCrY"; break;// 0x1b
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatCrYCbY: strColor = "CrYCbY"; break;// 0x1c
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatL16: strColor = "L16"; break;// 0x24
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatL2: strColor = "L2"; break;// 0x21
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatL24: strColor = "L24"; break;// 0x25
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatL32: strColor = "L32"; break;// 0x26
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatL4: strColor = "L4"; break;// 0x22
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatL8: strColor = "L8"; break;// 0x23
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatMonochrome: strColor = "Monochrome"; break;// 0x01
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatRawBayer10bit: strColor = "RawBayer10bit"; break;// 0x1f
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatRawBayer8bit: strColor = "RawBayer8bit"; break;// 0x1e
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatRawBayer8bitcompressed: strColor = "RawBayer8bitcompressed"; break;// 0x20
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface: strColor = "Surface"; break;// 0x7F000789
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYCbYCr: strColor = "YCbYCr"; break;// 0x19
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYCrYCb: strColor = "YCrYCb"; break;// 0x1a
            case VideoCodecInfo.COLOR_FORMAT_I420_OR_YV12: strColor = "YUV420Planar (I420)"; break;// 0x13
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV411PackedPlanar: strColor = "YUV411PackedPlanar"; break;// 0x12
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV411Planar: strColor = "YUV411Planar"; break;// 0x11
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible: strColor = "YUV420Flexible"; break;// 0x7F420888
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar: strColor = "YUV420PackedPlanar (I420)"; break;// 0x14
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar: strColor = "YUV420PackedSemiPlanar (NV21)"; break;// 0x27
            case VideoCodecInfo.COLOR_FORMAT_NV21: strColor = "YUV420SemiPlanar (NV21)"; break;// 0x15
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422Flexible: strColor = "YUV422Flexible"; break;// 0x7F422888
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422PackedSemiPlanar: strColor = "YUV422PackedSemiPlanar"; break; // 0x28
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422PackedPlanar: strColor = "YUV422PackedPlanar"; break;// 0x17
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422Planar: strColor = "YUV422Planar"; break;// 0x16
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422SemiPlanar: strColor = "YUV422SemiPlanar"; break;// 0x18
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV444Flexible: strColor = "YUV444Flexible"; break;// 0x7F444888
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV444Interleaved: strColor = "YUV444Interleaved"; break;// 0x1d
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatRGBAFlexible : strColor = "RGBAFlexible"; break;// 0x7F36A888
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatRGBFlexible : strColor = "RGBFlexible"; break;// 0x7F36B888
            case VideoCodecInfo.COLOR_FORMAT_NV12: strColor = "TI-YUV420PackedSemiPlanar (NV12)"; break;// 0x7F000100
            case 0x7FA30C00: strColor = "QCOM-YUV420SemiPlanar (NV12 ?)"; break;
        }
        return strColor;
    }
}
