package com.jaltatia.clientservices.media;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Android Media Driver class to manage playback and recording
 *
 * Public methods
 *        setStatusListener()
 *        setDefaultAudioStreamType()
 *        setDefaultAudioSource()
 *
 * Internal methods
 * 		InitRecording
 * 		ReleaseRecordingObjects
 * 		StartRecording
 * 		StopRecording
 * 		InitPlayback
 * 		ReleasePlaybackObjects
 * 		StartPlayback
 * 		StopPlayback
 * 		PlayAudio
 * 		SetThreadPriority
 */

public class AndroidMediaDriver
{
	//logger
	private static final Logger mLog = Logger.getInstance(AndroidMediaDriver.class);
	private LogLimiter mLogLimiter = new LogLimiter();

	// This is used to preserve the reference to the native layer object
	private long mNativeStorage = 0;

	private AudioStateListener _callback = null;

	// AudioTrack API
    private AudioPlayProxy _audioPlay = new AudioPlayProxy();
	// AudioRecord API
    private AudioRecordProxy _audioRecord = new AudioRecordProxy();

	// default playback stream and recording source
	private int _defaultAudioStream = AudioManager.STREAM_VOICE_CALL;
	private int _defaultAudioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;

	// synch
	private final ReentrantLock _playLock = new ReentrantLock();
	private final ReentrantLock _recLock = new ReentrantLock();
	private final ReentrantLock _recTaskLock = new ReentrantLock();

	private boolean _doPlayInit = true;
	private boolean _doRecInit = true;
	private volatile boolean _isRecording = false;
	private boolean _recStopReported = false;
	private boolean _isPlaying = false;

	private int _bufferedRecSamples = 0;
	private int _bufferedPlaySamples = 0;
	private int _playPosition = 0;
	private boolean _playbackMute = false;

	// buffers for storing buffered data i.e. remaining data that is
	// not part of current transmission data packet.
	// buffer size is corresponding to the max number of samples per channel in a 20 ms frame.
	// 16000 samples/sec -> frame includes 320 samples (16-bits)
	private final int _playbackBufferSize = 320;
	/**
	 * Holds three frames of 16-bit samples: 3 * 2 bytes * 320 = 1920 bytes.
	 */
	private ByteBuffer _playBuffer = ByteBuffer.allocateDirect(
		3 * 2 * _playbackBufferSize);
	private ByteBuffer _recBuffer = ByteBuffer.allocateDirect(
		3 * 2 * _playbackBufferSize);

	// byte array to pass data from Java to C
	// size change goes with 16-bit audio sample width
	private byte[] _tempBufPlay = new byte[3 * 2 * _playbackBufferSize];

	/**
	 * Construct a AndroidMediaDriver object
	 */
	public AndroidMediaDriver()
	{
	}

	/**
	 * Set event callback notifications for Android Media Driver
	 *
	 * @param -  AudioStateListener callback
	 *
	 */
	public void setStatusListener(AudioStateListener callback)
	{
		mLog.logD("setStatusListener", " : callback: {0}", ((null == callback) ? "<null>" : "<non-null>"));
		_callback = callback;
		return;
	}


	/**
	 * Set default stream type
	 *
	 * @param - default audio stream e.g. AudioManager.STREAM_VOICE_CALL is an audio stream for phone calls.
	 *          on the other hand valid streamtype is STREAM_MUSIC type are changed via volume rocker
	 *
	 */
	public void setDefaultAudioStreamType(int defaultStream)
	{
		mLog.logD("setDefaultAudioStreamType", " : {0}", defaultStream);
		_defaultAudioStream = defaultStream;
	}


	/**
	 * Set default audio source
	 *
	 * @param - default audio source (VOICE_COMMUNICATION by default)
	 *
	 */
	public void setDefaultAudioSource(int defaultSource)
	{
		mLog.logD("setDefaultAudioSource", "Change recording audio source from ''{0}'' to ''{1}''", _defaultAudioSource,defaultSource);
		_defaultAudioSource = defaultSource;
	}

	/*
	 * Set remote playback sound muted/unmuted
	 * @param 'true' to mute, 'false' to un-mute playback
	 */
	public void setPlaybackMute( boolean muted)
	{
		_playbackMute = muted;
	}

	/*
	 * @Return playback mute state
	 * @param no parameters
	 */
	public boolean getPlaybackMute()
	{
		return _playbackMute;
	}

	/*
	 *   Init Audio Recording.
	 *
	 *   @return -1 in case of initialization failure, buffered sample count otherwise
	 */
	private int InitRecording(int nSampleRate)
	{
		int iResult = -1;
		int nDeviceId;

		// Delay is 20 ms of samples: 16000 Hz * 2 / 100 = 320, matching _playbackBufferSize.
		mLog.logD("InitRecording", "");

		//per call initialization
		int nBufferedRecSamples = nSampleRate * 2 / 100; //0.02s samples as a buffer delay
		{
			// The lock covers only the snapshot of shared fields; the listener is called after
			// unlock so slow listener code never holds up the recording thread.
			_recLock.lock();
			AudioStateListener callback = _callback;
			nDeviceId = _defaultAudioSource;

			//update variables for ensure synch access
			_bufferedRecSamples = nBufferedRecSamples;
			_recLock.unlock();

			//Send update back to java
			if (null != callback)
			{
				try
				{
					mLog.logD("InitRecording", "callback.onInitRecording()");
					callback.onInitRecording();
				}
				catch ( Exception e )
				{
					mLog.logE("InitRecording", "Exception: {0}", e);
				}
			}

			int nMinBufSize = AudioRecord.getMinBufferSize(nSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			// Twice the platform minimum gives headroom against capture overruns.
			int nSafeBufSize = 2*nMinBufSize;
			mLog.logD("InitRecording", "min buf size: {0}, safe buf size: {1}, rough delay: {2}",nMinBufSize,nSafeBufSize,nBufferedRecSamples);
			//create android audio recorder from the default audio source
			if (_audioRecord.Initialize(nDeviceId, nSampleRate, nSafeBufSize))
			{
				//approximate delay is next
				iResult = nBufferedRecSamples;
				mLog.logD("InitRecording", "_audioRecord.Initialize = {0}", iResult);
			}
			else
			{
				mLog.logE("InitRecording", "not initialized {0}", nSampleRate);
			}

		} // end INIT part

		// Returns -1 on failure, otherwise the 20 ms sample count as the approximate delay.
		return iResult;
	}

	/*
	 * Release objects created in InitRecording()
	 */
	private int ReleaseRecordingObjects()
	{
		mLog.logD("ReleaseRecordingObjects", "");
		// Session id is read before Uninitialize so the stop notification can still report it.
		int nSessionId = _audioRecord.GetSessionId();

		// Stop recording if still recording
		StopRecording();

		// Wait for the record task to leave its read loop before releasing
		_recTaskLock.lock();
		try
		{
			// Release the object
			_audioRecord.Uninitialize();
		}
		finally
		{
			_recTaskLock.unlock();
		}


		// Update state
		_recLock.lock();
		AudioStateListener callback = _callback;
		_doRecInit = true;
		boolean bStopReported = _recStopReported;
		_recStopReported = false;
		_recLock.unlock();

		//give notifications back to java
		if (null != callback && !bStopReported)
		{
			try
			{
				mLog.logD("ReleaseRecordingObjects", "callback.onStopRecording({0})", nSessionId);
				callback.onStopRecording(nSessionId);
			}
			catch ( Exception e )
			{
				mLog.logE("ReleaseRecordingObjects", "Exception: {0}", e);
			}

		}

		mLog.logD("ReleaseRecordingObjects", "return");
		return 0;
	}

	/*
	 * Start recording in android
	 *
	 * @return - 0 on success, -1 on failure
	 */
	private int StartRecording()
	{
		int iResult = -1;

		mLog.logD("StartRecording", "");

		_recLock.lock();

		/**
		Enables the "AudioRecord" to record PCM samples from memory (few MS delay)
		==============================================================================
		 */
		try
		{
			mLog.logD("StartRecording", "Instantiating RecordTask ");
			// A new task is created on every start, and 0 only means it was scheduled; if the
			// recorder fails to start, no onStartRecording follows.
			_RecordTask = new RecordTask();
			mLog.logD("StartRecording", "Executing RecordTask ");
			// THREAD_POOL_EXECUTOR runs the task in parallel instead of queuing it behind other
			// AsyncTasks on the default serial executor.
			_RecordTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			iResult = 0;
		}
		catch ( Exception e )
		{
			mLog.logE("StartRecording", "Exception: {0}", e);
		}
		finally
		{
			_recLock.unlock();
		}

		return iResult;
	}

	/*
	 * Stop recording in android
	 *
	 */
	private int StopRecording()
	{
		int result = -1;

		mLog.logD("StopRecording", "");

		_recLock.lock();

		try
		{
			if ( null != _RecordTask )
			{
				if ( AsyncTask.Status.RUNNING == _RecordTask.getStatus() )
				{
					mLog.logD("StopRecording", "Stopping _RecordTask ");
					// cancel(false) does not interrupt; the loop ends at its next isCancelled()
					// check, after the current Read returns.
					_RecordTask.cancel(false);
				}
				else
				{
					mLog.logD("StopRecording", "_RecordTask isn't running?");
				}
			}
			else
			{
				// Stopping before any start is logged only and still returns 0.
				mLog.logD("StopRecording", "_RecordTask never started?");
			}
			result = 0;
		}
		catch ( Exception e )
		{
			mLog.logE("StopRecording", "Exception: {0}", e);
		}
		finally
		{
			_recLock.unlock();
		}

		mLog.logD("StopRecording", "return");

		return result;
	}

	/*
	 * Create android audio object that manage audio playback
	 */
	private int InitPlayback(int nSampleRate)
	{
		int nDevice, nBufferSize;

		mLog.logD("InitPlayback", " sampleRage: {0}", nSampleRate);
		_playLock.lock();

		AudioStateListener callback = _callback;
		nDevice = _defaultAudioStream;
		nBufferSize = _playbackBufferSize;

		// setup AudioTrack properties
		_bufferedPlaySamples = 0;

		_playLock.unlock();

		if (null != callback) {
			try {
				mLog.logD("InitPlayback", "callback.onInitPlayback()");
				callback.onInitPlayback();
			}
			catch ( Exception e ) {
				mLog.logE("InitPlayback", "Exception: {0}", e);
			}
		}

//==============================================================================
		mLog.logD("InitPlayback", "Create AudioTrack ");

		// The Initialize result is not checked and InitPlayback always returns 0; a failure shows
		// up later as PlayAudio returning -2.
		_audioPlay.Initialize(nDevice, nSampleRate, nBufferSize);

		return 0;
	}

	/*
	 * Release objects created in InitPlayback()
	 */
	private int ReleasePlaybackObjects()
	{
		mLog.logD("ReleasePlaybackObjects", "");

		// Get android media session ID
		_audioPlay.GetSessionId();
		// Stop playout if still playing out
		StopPlayback();

		// Release the object
		_audioPlay.Uninitialize();


		_playLock.lock();
		// Makes the next PlayAudio caller raise its thread priority again.
		_doPlayInit = true;
		_playLock.unlock();

		return 0;
	}

	/*
	 * Start playback
	 *
	 * @return - 0
	 */
	private int StartPlayback()
	{
		mLog.logD("StartPlayback", "");
		_playLock.lock();

		/**
		Enable the "AudioTrack" to feed PCM samples from memory (few MS of delay)
		==============================================================================
		 */
		try
		{
			// A repeated start is a no-op while playing.
			if ( _isPlaying )
			{
				mLog.logD("StartPlayback", "StartPlayback() play already started");
			}
			else
			{
				if ( null != _callback )
				{
					int nSessionId = _audioPlay.GetSessionId();
					mLog.logD("StartPlayback", "callback.onStartPlayback({0})", nSessionId);
					// The listener runs under _playLock and before Start(), so it is notified even
					// if Start() then fails; blocking in it stalls PlayAudio.
					_callback.onStartPlayback( nSessionId );
				}

				// start AudioTrack java class yet re-check of not playing is there
				mLog.logD("StartPlayback", "start playing AudioTrack");

				// _isPlaying is set only on success, so a failed start can be retried.
				if (_audioPlay.Start()){
					_isPlaying = true;
				}
				

			}
		}
		catch ( Exception e )
		{
			mLog.logE("StartPlayback", "Exception: {0}", e);
		}
		finally
		{
			_playLock.unlock();
		}
		return 0;
	}

	/*
	 * Stop playback
	 *
	 * @return - 0
	 */
	private int StopPlayback()
	{
		mLog.logD("StopPlayback", "");
		_playLock.lock();

		// The flag is swapped under the lock so only one caller sees the playing-to-stopped
		// transition; Stop and the callback run after unlock.
		boolean bWasPlaying = _isPlaying;
		// player is going to stopped
		_isPlaying = false;
		AudioStateListener callback = _callback;

		_playLock.unlock();

			
		if (false == bWasPlaying)
		{
			mLog.logE("StopPlayback", "was not playing");
		}
		else
		{
			int nSessionId = _audioPlay.GetSessionId();
				_audioPlay.Stop();
			
			if (null != callback)
			{
				//report back
				try
				{
					mLog.logD("StopPlayback", "callback.onStopPlayback({0})", nSessionId);
					callback.onStopPlayback( nSessionId );
				}
				catch ( Exception e )
				{
					mLog.logE("StopPlayback", "Exception: {0}", e);
				}
			}
		}

		mLog.logD("StopPlayback", "return");
		return 0;
	}

	/*
	 * Update our playout position
	 *
	 * @return - buffered playback samples (0 while recording), -1 if not all data could be written,
	 *           -2 if the player is not initialized.
	 */
	private int PlayAudio(int nRequestedBytes)
	{
		int nBufferedPlaySamples = 0;
		// Checked before taking the lock so an uninitialized player fails fast with -2.
		if (!_audioPlay.IsInitialized())
		{
			mLog.logE("PlayAudio", "failed _audioPlay is not initialized");
			return -2;
		}

		_playLock.lock();
		try
		{
			// Priority is raised once, on the thread that feeds playback, at its first call after
			// init.
			if (_doPlayInit)
			{
				SetThreadPriority();
				_doPlayInit = false;
			}
			if (!_playbackMute) {
				// Always copies the full 1920 bytes from _playBuffer; nRequestedBytes must not
				// exceed that array length.
				_playBuffer.get(_tempBufPlay);
			} else {
				// Muting writes silence rather than skipping, so the track keeps running and
				// position accounting stays correct.
				Arrays.fill(_tempBufPlay, (byte) 0);
			}
			int nWrittenBytes = _audioPlay.Write(_tempBufPlay, nRequestedBytes);
			// get() advanced the position by 1920 bytes; rewinding lets the next call read from
			// offset 0.
			_playBuffer.rewind(); // Move back to start of buffer

			// Example: 640 written bytes add 320 samples.
			_bufferedPlaySamples += nWrittenBytes >> 1;  // bytes to 16-bit samples

			int pos = _audioPlay.GetPlayPosition();
			// A smaller position is treated as a counter wrap, so the whole new position counts as
			// played; e.g. previous 1000, now 200 subtracts 200.
			if (pos < _playPosition)
			{
				_playPosition = 0; // wrap
			}
			// Buffered = samples written minus samples played since the last call.
			_bufferedPlaySamples -= (pos - _playPosition);
			
			_playPosition = pos;

			// While recording, 0 is reported instead of the playback delay.
			if (!_isRecording)
			{
				nBufferedPlaySamples = _bufferedPlaySamples;
			}

			// A short write returns -1; an exception returns the value computed so far, which is 0
			// if it failed before this point.
			if (nWrittenBytes == nRequestedBytes)
			{
				return (nBufferedPlaySamples);
			}
			else
			{
				mLog.logE("PlayAudio", "Could not write all data to sc (written = {0}, length = {1})", nWrittenBytes, nRequestedBytes);
			}
		}
		catch ( Exception e )
		{
			mLog.logE("PlayAudio", "Exception: {0}", e);
			return nBufferedPlaySamples;
		}
		finally
		{
			_playLock.unlock();
		}

		return -1;
	}

	/*
	 * Set thread priority to highest - used in playback and recording places.
	 *
	 * @return - 0 on sucess or -1 in case of exception
	 */
	private int SetThreadPriority()
	{
		// Called from both the playback and record threads; failure is only logged and audio
		// continues at normal priority.
		int iResult = 0;
		try
		{
			// Try to set thread priority to highest to increase audio stability
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		}
		catch ( Exception e )
		{
			iResult = -1;
			mLog.logE("SetThreadPriority", "Exception calling android.os.Process.setThreadPriority: {0}", e);
		}
		return iResult;
	}

	/* Debug helper: logs the stack traces of all threads */
	private void PrintJavaStackTrace()
	{
		// Debug helper: dumps every thread's stack at error level.
		StringBuilder sb = new StringBuilder(128).append("\n");

		Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
		Iterator<Map.Entry<java.lang.Thread, StackTraceElement[]>> it = map.entrySet().iterator();

		while ( it.hasNext() )
		{
			Map.Entry<Thread, StackTraceElement[]> pair = it.next();
			Thread aThread = pair.getKey();
			sb.append(aThread.getName());
			sb.append(" (");
			sb.append(aThread.getId());
			sb.append(")\n");

			StackTraceElement[] stacktraceelem = pair.getValue();

			// print out a stack trace for each Thread
			for ( StackTraceElement aStacktraceelem : stacktraceelem )
			{
				sb.append("\t");
				sb.append(aStacktraceelem);
				sb.append("\n");
			}

			sb.append("\n");
		}

		mLog.logE("PrintJavaStackTrace", "{0}", sb);
	}

// section for data capturing
	//  used to record audio via a separate execution thread simultaneous with data playing.
	RecordTask _RecordTask;

	/**
	 * Async task for RECORDING
	 */
	private class RecordTask extends AsyncTask<Void, Integer, Long>
	{
		@Override
		protected Long doInBackground(Void... params)
		{
			SetThreadPriority();
			Thread.currentThread().setName("RecordTaskMedia");
			mLog.logD("doInBackground", "Starting");

			_recTaskLock.lock();
			try
			{
			// If the recorder fails to start, the task ends with no callbacks and _isRecording
			// stays false.
			if (_audioRecord.Start() == true)
			{
				int nSessionId = _audioRecord.GetSessionId();
				mLog.logD("doInBackground", "Started, sessionId = {0}", nSessionId);

				try
				{
					_recLock.lock();
					AudioStateListener callback = _callback;
					// The read size is fixed for the lifetime of this task; a later InitRecording
					// does not change it.
					int nRequestedBytes = _bufferedRecSamples;
					// While this is true, PlayAudio reports 0 instead of its playback delay.
					_isRecording = true;
					_recLock.unlock();

					if (null != callback)
					{
						try
						{
							mLog.logD("doInBackground", "callback.onStartRecording({0})", nSessionId);
							callback.onStartRecording(nSessionId);
						}
						catch ( Exception e ) {
							mLog.logE("doInBackground", "Exception: {0}", e);
						}
					}
					//variable to store partial frame
					ByteBuffer tempBufRec = ByteBuffer.allocateDirect(3 * 2 * _playbackBufferSize);

					// simple recording approach (no sending support)
					mLogLimiter.addLog("Record did not retrieve a full buffer", 1000L);
					while (!isCancelled())
					{
						int nReadBytes = 0;
						nReadBytes = _audioRecord.Read(tempBufRec, nRequestedBytes);

						if (nReadBytes < 0)
						{
							mLog.logE("doInBackground", "_audioRecord.read() returned error ({0})", nReadBytes);
							// A read error ends the loop; the finally block still stops the
							// recorder and sends onStopRecording.
							break;
						}
						else if (nReadBytes == 0){
							// Empty reads are rate-limited to one log line per second and nothing
							// is forwarded to native code.
							if (mLogLimiter.shouldLog("Record did not retrieve a full buffer")){
									mLog.logD("doInBackground", "Record did not retrieve a full buffer, nReadBytes = 0");
							}
						}
						else if (nReadBytes != nRequestedBytes){
							//occasional sporadic events are OK since Android SDK is not able to provide constant-period recording.
							mLog.logD("doInBackground", "Record asked for {0} bytes, but only received {1}", nRequestedBytes, nReadBytes);
						}

						// Partial reads are forwarded too; only empty reads are dropped.
						if (nReadBytes != 0)
						{
							_recLock.lock();
							try
							{
								// store recorded speech in intermediate buffer
								_recBuffer.rewind();
								// _recBuffer is rewound first so each chunk overwrites from its
								// start instead of appending; native code is notified only after
								// the lock is released.
								_recBuffer.put(tempBufRec); //store successfully recorded bytes
							}
							finally
							{
								_recLock.unlock();
							}
							//execute CB to notify audioDeviceThread()
							nativeRecordBufferReady(mNativeStorage);
						}
					}
				}
				catch ( Exception e )
				{
					mLog.logE("doInBackground", "Exception: {0}", e);
				}
				finally
				{
					// Runs on every exit path, including exceptions, so the recorder is always
					// stopped and _isRecording cleared.
					_audioRecord.Stop();

					_recLock.lock();
					AudioStateListener callback = _callback;
					_isRecording = false;
					_recStopReported = true;
					_recLock.unlock();

					if (null != callback)
					{
						try
						{
							mLog.logD("doInBackground", "callback.onStopRecording({0})", nSessionId);
							callback.onStopRecording(nSessionId);
						}
						catch ( Exception e )
						{
							mLog.logE("doInBackground", "Exception: {0}", e);
						}
					}
				}
			} // _audioRecord.Start()
			}
			finally
			{
				_recTaskLock.unlock();
			}

			mLog.logD("doInBackground", "return");
			return null;
		} //doInBackground(...

	} /* class RecordTask */

	private native int nativeRecordBufferReady(long nativeStorage);
} /* class AndroidMediaDriver */
