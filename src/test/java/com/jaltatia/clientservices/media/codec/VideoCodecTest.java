/*
 * Checks the codec layer against a device whose codec list Robolectric supplies: two AVC encoders
 * and one AVC decoder. codec() builds all three with the same size, alignment, bitrate and
 * frame-rate ranges, so they differ only in name and profile-level pairs. setUp copies them into
 * VideoCodecInfo's static list and empties its per-format cache, so every driver lookup starts
 * from the same list. The tests follow the encoder from driver choice through setFormat to the
 * settings its engine shadow receives, and a frame from encoder through decoder. They also cover
 * the ranking between codecs and the size, profile and crop rules of VideoCodecInfo and
 * VideoMediaFormat.
 */
package com.jaltatia.clientservices.media.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;

import engine.ShadowVideoDecoder;
import engine.ShadowVideoEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The codecs the device lists, the one picked for a format, and the encoder over it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCodecTest {
    private static final String AVC = "video/avc";

    private static CodecProfileLevel level(int profile, int level) {
        CodecProfileLevel profileLevel = new CodecProfileLevel();
        profileLevel.profile = profile;
        profileLevel.level = level;
        return profileLevel;
    }

    private static MediaCodecInfo codec(String name, boolean encoder, CodecProfileLevel... levels) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, AVC);
        // These ranges are what the size tests check. 1920x1088 is the largest frame, so a width
        // of 1921 is refused, and 20000000 bps and 60 fps are the inclusive tops.
        format.setString("size-range", "16x16-1920x1088");
        format.setString("alignment", "16x16");
        format.setString("bitrate-range", "1-20000000");
        format.setString("frame-rate-range", "1-60");
        return MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(encoder)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format).setIsEncoder(encoder).setProfileLevels(levels)
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build())
                .build();
    }

    /**
     * BASELINE offers only Baseline. HIGH adds High at the lower level 3.1, and HIGH41 offers High
     * at 4.1; compareTo ranks them HIGH41 > HIGH > BASELINE.
     */
    private static final MediaCodecInfo BASELINE = codec("c2.baseline.avc.encoder", true,
            level(CodecProfileLevel.AVCProfileBaseline, CodecProfileLevel.AVCLevel41));
    private static final MediaCodecInfo HIGH = codec("c2.high.avc.encoder", true,
            level(CodecProfileLevel.AVCProfileBaseline, CodecProfileLevel.AVCLevel41),
            level(CodecProfileLevel.AVCProfileHigh, CodecProfileLevel.AVCLevel31));
    private static final MediaCodecInfo HIGH41 = codec("c2.high41.avc.encoder", true,
            level(CodecProfileLevel.AVCProfileHigh, CodecProfileLevel.AVCLevel41));

    /**
     * The device's codecs. VideoCodecInfo reads the list once per process, when it loads, and an
     * earlier test of the same sandbox may have loaded it: the list it keeps is refilled here, and
     * its per-format cache emptied, as on a device that starts with these codecs.
     */
    @Before
    public void setUp() {
        // Robolectric's list keeps this order, and MediaCodecList reports the codecs in it.
        ShadowMediaCodecList.addCodec(BASELINE);
        ShadowMediaCodecList.addCodec(HIGH);
        ShadowMediaCodecList.addCodec(codec("c2.avc.decoder", false,
                level(CodecProfileLevel.AVCProfileHigh, CodecProfileLevel.AVCLevel41)));
        // Cleared and refilled in place, so the list object VideoCodecInfo reads holds exactly the
        // three codecs above, whatever an earlier test left in it.
        List<MediaCodecInfo> list = ReflectionHelpers.getStaticField(VideoCodecInfo.class, "s_MediaCodecInfoList");
        list.clear();
        list.addAll(Arrays.asList(new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()));
        // Without this, a format answered in an earlier test could be served from the cache
        // instead of from the refilled list.
        ReflectionHelpers.<Map<?, ?>>getStaticField(VideoCodecInfo.class, "s_FormatToVideoCodecInfoMap").clear();
    }

    @Test
    public void encoderIsPickedFromTheDeviceListAndReportsASupportedFormat() throws Exception {
        // The engine asks for a driver, then creates the encoder and sets its format.
        String driver = VideoEncoder.getDriverForFormat(AVC);
        // HIGH is chosen although BASELINE is listed before it.
        assertEquals("c2.high.avc.encoder", driver);
        VideoEncoder encoder = new VideoEncoder(1, AVC, driver);
        // 1278x718 is not 16-aligned. The engine is expected to receive 1280x720, and High profile
        // at level 3.1 although Main was asked for; High is the profile this codec lists at 3.1.
        assertTrue(encoder.setFormat(AVC, 1278, 718, 1000000, 30, CodecProfileLevel.AVCProfileMain,
                CodecProfileLevel.AVCLevel31));
        // mSettings lines up with setFormat's arguments: width, height, bitrate, frame rate,
        // profile, level.
        ShadowVideoEncoder engine = Shadow.extract(encoder);
        assertArrayEquals(new int[] {1280, 720, 1000000, 30, CodecProfileLevel.AVCProfileHigh,
                CodecProfileLevel.AVCLevel31}, engine.mSettings);

        // No driver was asked for the decoder: the format alone still finds one.
        assertEquals("c2.avc.decoder", VideoCodecInfo.getCodecInfoForFormat(false, AVC).getName());
    }

    @Test
    public void theFirstListedEncoderThatPassesIsPicked() {
        // A device that lists a second High profile encoder after the first.
        ReflectionHelpers.<List<MediaCodecInfo>>getStaticField(VideoCodecInfo.class, "s_MediaCodecInfoList").add(HIGH41);
        // HIGH41 ranks above HIGH in compareTo, yet HIGH, listed earlier, is still returned. The
        // cache was emptied in setUp, so the answer comes from the list.
        assertEquals("c2.high.avc.encoder", VideoEncoder.getDriverForFormat(AVC));
    }

    @Test
    public void frameGoesFromTheEngineThroughEncoderAndDecoderBackToTheEngine() throws Exception {
        VideoEncoder encoder = new VideoEncoder(1, AVC, VideoEncoder.getDriverForFormat(AVC));
        VideoDecoder decoder = new VideoDecoder(1, AVC, VideoDecoder.getDriverForFormat(AVC));
        // 16x16 is the smallest size in the codecs' range and already a multiple of the alignment.
        assertTrue(encoder.setFormat(AVC, 16, 16, 100000, 30, CodecProfileLevel.AVCProfileHigh,
                CodecProfileLevel.AVCLevel31));
        encoder.setVideoDecoder(decoder);
        encoder.start();
        decoder.start();

        // A 16x16 frame in the encoder's color format; Robolectric's codecs pass their input through.
        byte[] frame = new byte[16 * 16 * 3 / 2];
        // 16*16*3/2 = 384 bytes: a 256-byte luma plane and two 64-byte chroma planes of YUV 4:2:0.
        // Marking the first and last bytes lets the comparison below catch a frame that came back
        // shifted or cut short.
        frame[0] = 42;
        frame[frame.length - 1] = 7;
        ShadowVideoEncoder.encode(encoder, frame, 1000);
        ShadowVideoDecoder engine = Shadow.extract(decoder);
        // The engine is expected to see a 1920x1080 semi-planar output with crop 0,0 to 1919,1079,
        // not the 16x16 size given to the encoder. Only the bytes are checked to round-trip.
        assertArrayEquals(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar, 1920, 1080, 0, 0,
                1919, 1079}, engine.mFormat);
        assertEquals(1, engine.mFrames.size());
        assertArrayEquals(frame, engine.mFrames.get(0));
        encoder.destroy();
        decoder.destroy();
    }

    @Test
    public void highProfileThenHigherLevelThenNameRankCodecs() {
        VideoCodecInfo baseline = new VideoCodecInfo(true, AVC, BASELINE);
        VideoCodecInfo high = new VideoCodecInfo(true, AVC, HIGH);
        VideoCodecInfo high41 = new VideoCodecInfo(true, AVC, HIGH41);
        VideoCodecInfo otherBaseline = new VideoCodecInfo(true, AVC, codec("c2.z.avc.encoder", true,
                level(CodecProfileLevel.AVCProfileBaseline, CodecProfileLevel.AVCLevel41)));

        // High at 3.1 beats Baseline at 4.1, so profile counts before level.
        assertTrue(high.compareTo(baseline) > 0);
        assertTrue(baseline.compareTo(high) < 0);
        // Same best profile, so the level decides: 4.1 beats 3.1.
        assertTrue(high41.compareTo(high) > 0);
        // Same profile and level, so the name decides: c2.z sorts after c2.baseline.
        assertTrue(otherBaseline.compareTo(baseline) > 0);
        assertEquals(0, high.compareTo(new VideoCodecInfo(true, AVC, HIGH)));
    }

    @Test
    public void profileAndLevelQueries() {
        VideoCodecInfo high = new VideoCodecInfo(true, AVC, HIGH);
        // HIGH lists Baseline and High, and High is the larger.
        assertEquals(CodecProfileLevel.AVCProfileHigh, high.getMaxProfile());
        assertEquals(CodecProfileLevel.AVCLevel31, high.getMaxLevel(CodecProfileLevel.AVCProfileHigh));
        assertEquals(-1, high.getMaxLevel(CodecProfileLevel.AVCProfileMain));
        // supportsLevel answers with a profile, High being the one listed at 3.1. 5.1 is above
        // every level HIGH lists, hence -1.
        assertEquals(CodecProfileLevel.AVCProfileHigh, high.supportsLevel(CodecProfileLevel.AVCLevel31));
        assertEquals(-1, high.supportsLevel(CodecProfileLevel.AVCLevel51));
        assertTrue(high.supportsProfileAndLevel(CodecProfileLevel.AVCProfileBaseline, CodecProfileLevel.AVCLevel41));
        // High is listed only up to 3.1, so 4.1 fails for High even though Baseline reaches it.
        assertFalse(high.supportsProfileAndLevel(CodecProfileLevel.AVCProfileHigh, CodecProfileLevel.AVCLevel41));
        // A level the codec lacks keeps the requested profile.
        assertEquals(CodecProfileLevel.AVCProfileMain,
                high.getMaxProfileForLevel(CodecProfileLevel.AVCProfileMain, CodecProfileLevel.AVCLevel51));
    }

    @Test
    public void sizesRoundUpToTheCodecAlignmentWithinItsRange() {
        VideoCodecInfo codec = new VideoCodecInfo(true, AVC, HIGH);
        assertEquals(16, codec.getWidthAlignment());
        assertEquals(1280, codec.getSupportedWidth(1280));
        // 1000 is 62.5 x 16, so it rounds up to 63 x 16 = 1008. 1080 likewise becomes 68 x 16 =
        // 1088, the top of the height range.
        assertEquals(1008, codec.getSupportedWidth(1000));
        assertEquals(1088, codec.getSupportedHeight(1080));
        assertEquals(-1, codec.getSupportedWidth(1921));
        // 1000 lies inside the width range but is not a multiple of 16.
        assertFalse(codec.supportsWidth(1000));
        assertTrue(codec.supportsBps(20000000));
        assertFalse(codec.supportsFps(61));
        // Without capabilities nothing is supported.
        assertEquals(-1, new VideoCodecInfo(true, AVC, null).getSupportedWidth(640));
    }

    @Test
    public void mediaFormatCropDefaultsToTheFrameAndAlignsByTrimming() {
        MediaFormat format = MediaFormat.createVideoFormat(AVC, 1920, 1088);
        VideoMediaFormat whole = new VideoMediaFormat(format);
        assertFalse(whole.IsCropped());
        assertEquals(1920, whole.CroppedWidth());

        // Crop right and bottom are inclusive: 1079 - 0 + 1 gives the 1080 height asserted below.
        format.setInteger("crop-left", 0);
        format.setInteger("crop-top", 0);
        format.setInteger("crop-right", 1919);
        format.setInteger("crop-bottom", 1079);
        VideoMediaFormat cropped = new VideoMediaFormat(format);
        assertTrue(cropped.IsCropped());
        assertEquals(1080, cropped.CroppedHeight());
        assertFalse(cropped.Equals(whole));

        // Aligning trims down. 1920 is already 120 x 16 and stays, while 1080 drops to 67 x 16 =
        // 1072.
        cropped.ForceAlign(16);
        assertEquals(1920, cropped.CroppedWidth());
        assertEquals(1072, cropped.CroppedHeight());
        assertTrue(new VideoMediaFormat(cropped).Equals(cropped));
    }
}
