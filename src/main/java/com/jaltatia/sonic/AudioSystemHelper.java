/*
 * Plays a WAV buffer handed over from the native side as a static AudioTrack on the ring stream,
 * while temporarily forcing the audio settings it needs. playSonicSignal checks the header, saves
 * and then overrides ringer mode, vibrate settings, speakerphone and ring volume, and tries to
 * disable each reported audio effect. It then writes the samples and schedules
 * playFinishedCallback on the main looper for when the clip ends. The callback either replays the
 * clip in loop mode, or calls restoreVolumeLevel and reports the end through
 * onPlaySonicSignalFinishedJNI.
 */
package com.jaltatia.sonic;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.AudioEffect;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Android specific sonic implementation.
 * Helper called from the native sonic library through JNI for the platform-specific work:
 * playing the sonic signal through an AudioTrack, volume control and audio effects handling.
 * Don't change declaration and/or access modifiers of this class.
 */
class AudioSystemHelper {
	/**
	 * The ring stream both carries the playback and is the stream whose volume is saved,
	 * overridden and restored.
	 */
	private final static int STREAM_TYPE = AudioManager.STREAM_RING;
	/**
	 * Byte offset of the samples, matching a header whose 16-byte fmt chunk is followed directly
	 * by the data chunk header.
	 */
	private final static int WAV_HEADER_LENGTH = 44;
	private final static int SONIC_VOLUME_VALUE = 100; // percent of the stream maximum

	/**
	 * Settings captured at the start of a play and written back by restoreVolumeLevel;
	 * volumeNeedsRestore marks that they are still owed, so the restore runs once per play.
	 */
	private static int currentVolume = 0;
	private static boolean isSpeakerphoneOn = false;
	private static boolean volumeNeedsRestore = false;
	private static int ringerMode = AudioManager.RINGER_MODE_NORMAL;
	private static int vibrateRinger = AudioManager.VIBRATE_SETTING_OFF;
	private static int vibrateNotification = AudioManager.VIBRATE_SETTING_OFF;
	
	private static ReentrantLock lock = new ReentrantLock();
	private static AudioTrack player = null;
    /**
     * Bound to the main looper, so playFinishedCallback runs on the main thread whichever thread
     * started the play.
     */
    private static Handler playFinishedHandler = new Handler(Looper.getMainLooper());
	private static float durationSeconds = 0;
	private static boolean bPlayInLoop = false; // flag to indicates if infinite loop is needed 

	/**
	 * Enabled state of each effect before playback, keyed by effect UUID; on restore a missing
	 * entry means disabled.
	 */
	private static HashMap<UUID, Boolean> effectsMap = new HashMap<UUID, Boolean>();
	
	/**
	 * Fires after each pass of the clip. In loop mode it rewinds the static buffer by pausing and
	 * reloading it, plays again and reposts itself for another full duration.
	 */
	private static Runnable playFinishedCallback = new Runnable() {
		
		@Override
		public void run() {
			if (!bPlayInLoop) { 
				restoreVolumeLevel();
				onPlaySonicSignalFinishedJNI(true);
			}
			else {
				player.pause(); // Pause before seeking to the start
				player.reloadStaticData();
				player.play();
				playFinishedHandler.postDelayed(this, (long)(durationSeconds * 1000));
			}
		}
	};

	/**
	 * Clears the flag first, so a second call does nothing until the next play sets it again.
	 * Ringer and vibrate settings are written back only when the saved mode was not normal, the
	 * only case in which playSonicSignal changed them. Exceptions are logged and swallowed.
	 */
	private static void restoreVolumeLevel() {
		lock.lock();
		try {
			if (volumeNeedsRestore == true) {
				volumeNeedsRestore = false;
                Context context = SonicApp.getContext();
                // Restore the effects state before releasing the player, then release it
                if (player != null) {
                    disableAllEffects(player.getAudioSessionId(), true);
                    player.release();
                    player = null;
                }
				// restore volume level and ringer mode to what they were on entring
				AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
				audioManager.setStreamVolume(STREAM_TYPE, currentVolume, 0);
				audioManager.setSpeakerphoneOn(isSpeakerphoneOn);
				if (ringerMode != AudioManager.RINGER_MODE_NORMAL) {
					audioManager.setRingerMode(ringerMode);
					audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, vibrateRinger);
					audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, vibrateNotification);
				}
			}
		}
		catch (Exception e) {
			Log.LOGE("restoreVolumeLevel() " + e.getMessage());
		}
		finally {
	        lock.unlock();
		}
	}

	/**
	 * For each effect the device reports, builds an AudioEffect on the given session through a
	 * reflected four-argument constructor. With false it stores the effect's enabled state in
	 * effectsMap and disables it; with true it applies the stored state. If that throws, the same
	 * work is tried on a temporary microphone recorder's session, and a second failure is ignored.
	 */
	private static void disableAllEffects(int sessionID, boolean /*in*/ isRestoreDisableEffects) {
		AudioEffect.Descriptor[] effectsArray;
		Class<AudioEffect> c;
		Constructor<AudioEffect> con;
		AudioEffect effect;
		Integer iPrio = Integer.valueOf(0);
		Boolean v;
		// The recorder only supplies a fallback session id and is never started.
		int buf = AudioRecord.getMinBufferSize(48000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord localRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 48000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, buf);
	
		effectsArray = AudioEffect.queryEffects();
		for (AudioEffect.Descriptor effectDescriptor : effectsArray) {
			c = AudioEffect.class;
			con = null;
			try {
		        con = c.getConstructor(UUID.class, UUID.class, Integer.TYPE, Integer.TYPE);
		        effect = con.newInstance(effectDescriptor.type, effectDescriptor.uuid, iPrio, sessionID);
		        if (isRestoreDisableEffects) {
		        	v = effectsMap.get(effectDescriptor.uuid);
		        	boolean bEnable = false;
		        	if (v != null) {
		        		bEnable = v.booleanValue();
		        	}
		        	effect.setEnabled(bEnable);
			    }
		        else {
		            effectsMap.put(effectDescriptor.uuid, effect.getEnabled());
		            effect.setEnabled(false);
		        }
		        effect.release();
		    } catch (Exception ex) {
		    	// we failed to create effect with current audiosession id. try to use local recorder SessionId.
		        try {
		            effect = con.newInstance(effectDescriptor.type, effectDescriptor.uuid, iPrio, localRecord.getAudioSessionId());
		            if (isRestoreDisableEffects) {
			        	v = effectsMap.get(effectDescriptor.uuid);
			        	boolean bEnable = false;
			        	if (v != null) {
			        		bEnable = v.booleanValue();
			        	}
			        	effect.setEnabled(bEnable);
		        	} else {
		                effectsMap.put(effectDescriptor.uuid, effect.getEnabled());
		                effect.setEnabled(false);
		            }
		            effect.release();
		        } catch (Exception exc) {
		          /* this method is called for effect disable before playing, if it failed -> we will try to play anyway */
		        }
		    }
		 }
		localRecord.release();
		return;
	}
	
	/**
	 * Returns a SonicResult ordinal, 0 for SUCCESS and 1 for FAILED; any exception, such as a bad
	 * header, missing context or short write, gives FAILED.
	 */
	private static int playSonicSignal(byte[] data, int length, float volumeLevel, boolean playInLoop) {
		Log.LOGI("AudioSystemHelper::playSonicSignal(byte[] data = " + data + ", int length = " + length + ", float volumeLevel = " + volumeLevel + ", boolean playInLoop = " + playInLoop + ")");
        InputStream in;
		try {
			Context context = SonicApp.getContext();
			if (context == null) {
				throw new IOException("there is no SonicApp.context");
			}
			bPlayInLoop = playInLoop;
			in = new BufferedInputStream(new ByteArrayInputStream(data, 0, length));
			int dataSize = 0;
			
			// open and validate .wav file
	        readId(in, "RIFF");            // chunk id
	        // For a canonical file, the RIFF size minus 36 is the data size; the data chunk's own
	        // size overwrites it below.
	        dataSize = readInt(in) - 36;   // chunk size
	        readId(in, "WAVE");
	        readId(in, "fmt ");
	        int i = readInt(in);
	        if (16 != i) {
		        throw new IOException("fmt chunk length not 16");
	        }
	        readShort(in);
	        short mNumChannels = readShort(in);
	        int mSampleRate = readInt(in);
	        int byteRate = readInt(in);
	        short blockAlign = readShort(in);
	        // For the checks below, 1 channel, 48000 Hz and 16 bits need a byte rate of 96000 and
	        // a block align of 2; a header that disagrees is rejected.
	        short mBitsPerSample = readShort(in);
	        
	        // Validate various .wav parameters
			if (byteRate != mNumChannels * mSampleRate * mBitsPerSample / 8) {
				throw new IOException("fmt.ByteRate field inconsistent");
			}
			
			if (blockAlign != mNumChannels * mBitsPerSample / 8 ) {
				throw new IOException("fmt.BlockAlign field inconsistent");
			}
			
			// Note: original WAV chunk may contain additional format information
	        // But we assume chunk size of 16 bytes only. 
	        
	        // search for the data chunk (explicitly) and get its size
			readId(in, "data");
			dataSize = readInt(in);

	        // Cancels a pending callback from an earlier play before its player is released, so it
	        // cannot loop or restore against the old track.
	        playFinishedHandler.removeCallbacks(playFinishedCallback);

	        if (player != null) {
	            player.stop();
	        	player.release();
	        }
	        
			// Puts back settings left by an earlier play before reading the current ones, so the
			// saved values are the user's own and not this helper's overrides.
			restoreVolumeLevel();
			
			// setup audio manager and playing params to what we need
			AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			ringerMode = audioManager.getRingerMode();
			vibrateRinger = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
			vibrateNotification = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION);
			// set ringer mode to normal if needed
			if (ringerMode != AudioManager.RINGER_MODE_NORMAL) {
				audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			}
			isSpeakerphoneOn = audioManager.isSpeakerphoneOn();
			audioManager.setSpeakerphoneOn(true);
			// Get/Set sonic volume
			currentVolume = audioManager.getStreamVolume(STREAM_TYPE); // current volume level
			float targetVolume = volumeLevel; // sonic volume value
			// A level whose magnitude is below the smallest normal float, in practice 0, selects
			// the 100 percent default.
			if (java.lang.Math.abs(volumeLevel) < Float.MIN_NORMAL ) {
				targetVolume = SONIC_VOLUME_VALUE; // sonic default volume value
			}
			int maxVolume = audioManager.getStreamMaxVolume(STREAM_TYPE); // max volume level
			// With a maximum of 7, a level of 50 gives round(3.5) = 4, and the default gives 7.
			int targetLevel = (int)Math.round(maxVolume * targetVolume / 100.0);
			audioManager.setStreamVolume(STREAM_TYPE, targetLevel, 0);
			volumeNeedsRestore = true;

	        // A MODE_STATIC buffer of exactly dataSize bytes holds the whole clip, which lets the
	        // callback rewind it. Only the sample rate comes from the header; the channel layout
	        // and encoding are set to mono 16-bit.
	        player = new AudioTrack(STREAM_TYPE, mSampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, dataSize, AudioTrack.MODE_STATIC );
	        disableAllEffects(player.getAudioSessionId(), false);
	        int nWrittenBytes = player.write(data, WAV_HEADER_LENGTH, dataSize);
	        if ( nWrittenBytes != dataSize) {
	        	throw new IOException("AudioTrack.write() did not write all buffer data");
	        }

	        player.play();
            // Bytes divided by bytes per frame, then by the sample rate: 96000 bytes of 16-bit
            // mono at 48000 Hz give 96000 / 2 / 48000 = 1.0 s, a 1000 ms delay.
            durationSeconds = (float)dataSize/( (mBitsPerSample/8)*mNumChannels )/mSampleRate;
	        playFinishedHandler.postDelayed(playFinishedCallback, (long)(durationSeconds * 1000));
		}
		catch (Exception e) {
			Log.LOGE("playSonicSignal() " + e.getMessage());
			return SonicResult.FAILED.ordinal();
		}
		return SonicResult.SUCCESS.ordinal();
	}

	/**
	 * The pass in progress plays to its end, then the callback takes the non-loop branch, restores
	 * the settings and reports the end.
	 */
	private static void stopPlaySonicSignal() {
		bPlayInLoop = false;
	}

    private static void readId(InputStream is, String id) throws IOException {
        int n = id.length();
        for(int i=0; i<n; i++) {
            char c = (char)is.read();
            if (c != id.charAt(i)) {
                throw new IOException(id + " tag not present");
            }
        }
    }
    
    /**
     * Little-endian: bytes 0x10 0x00 0x00 0x00 give 16.
     */
    private static int readInt(InputStream is) throws IOException {
        return is.read() | (is.read()<<8) | (is.read()<<16) | (is.read()<<24);
    }

    private static short readShort(InputStream is) throws IOException {
        return (short)(is.read() | (is.read()<<8));
    }
	
    private native static void onPlaySonicSignalFinishedJNI( boolean bIsEnded);
}
