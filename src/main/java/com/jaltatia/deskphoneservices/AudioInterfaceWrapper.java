/*
 * Presents a single AudioInterface whose real target can be swapped at runtime. Each delegating
 * method forwards to the current inner interface. When none is set, it returns null, returns
 * false, or does nothing. setAudioInterface attaches two relay listeners to the inner interface.
 * The relays fan events out to the wrapper's own listener lists, so callers register once on the
 * wrapper rather than on each inner interface. A successful setUserRequestedDevice also reports
 * the chosen device to one optional selection-change listener.
 */
package com.jaltatia.deskphoneservices;

import android.content.Context;

import com.jaltatia.clientservices.media.AudioDevice;
import com.jaltatia.clientservices.media.AudioDeviceError;
import com.jaltatia.clientservices.media.AudioDeviceListener;
import com.jaltatia.clientservices.media.AudioFilePlayer;
import com.jaltatia.clientservices.media.AudioFilePlayerListener;
import com.jaltatia.clientservices.media.AudioInterface;
import com.jaltatia.clientservices.media.AudioMode;
import com.jaltatia.clientservices.media.AudioRecordPlayStatusListener;
import com.jaltatia.clientservices.media.AutomaticGainControlConfiguration;
import com.jaltatia.clientservices.media.AutomaticGainControlMode;
import com.jaltatia.clientservices.media.EchoCancellationMobileMode;
import com.jaltatia.clientservices.media.EchoCancellationMode;
import com.jaltatia.clientservices.media.NoiseSuppressionMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an audio interface, allowing method calls to be passed down to
 * the wrapped interface.
 *
 */
public class AudioInterfaceWrapper implements AudioInterface
{
    /**
     * The delegation target, which is null until setAudioInterface supplies one. While it is null,
     * every forwarding method falls back to its default result.
     */
    private AudioInterface audioInterface;
    /**
     * The one optional observer of device selection. It is only called from
     * setUserRequestedDevice, and only after the inner interface accepts the device.
     */
    private AudioDeviceSelectionChangeListener audioDeviceSelectionListener;

    /**
     * This relay is registered on each inner interface passed to setAudioInterface. Each of its
     * callbacks repeats the event, with the same arguments, to every listener in
     * audioRecordPlayStatusListeners in registration order.
     */
    private final AudioRecordPlayStatusListener audioRecordPlayStatusListener =
            new AudioRecordPlayStatusListener()
    {
        @Override
        public void onInitRecording()
        {
            for (AudioRecordPlayStatusListener listener : audioRecordPlayStatusListeners)
            {
                listener.onInitRecording();
            }
        }

        @Override
        public void onStartRecording(int audioSource)
        {
            for (AudioRecordPlayStatusListener listener : audioRecordPlayStatusListeners)
            {
                listener.onStartRecording(audioSource);
            }
        }

        @Override
        public void onStopRecording(int audioSource)
        {
            for (AudioRecordPlayStatusListener listener : audioRecordPlayStatusListeners)
            {
                listener.onStopRecording(audioSource);
            }
        }

        @Override
        public void onInitPlayback()
        {
            for (AudioRecordPlayStatusListener listener : audioRecordPlayStatusListeners)
            {
                listener.onInitPlayback();
            }
        }

        @Override
        public void onStartPlayback()
        {
            for (AudioRecordPlayStatusListener listener : audioRecordPlayStatusListeners)
            {
                listener.onStartPlayback();
            }
        }

        @Override
        public void onStopPlayback()
        {
            for (AudioRecordPlayStatusListener listener : audioRecordPlayStatusListeners)
            {
                listener.onStopPlayback();
            }
        }
    };

    /**
     * This relay is added to the current inner interface and removed from the previous one, so the
     * wrapper's device listeners only hear the interface now in use.
     */
    private final AudioDeviceListener audioDeviceListener = new AudioDeviceListener()
    {
        @Override
        public void onAudioDeviceListChanged(List<AudioDevice> newDeviceList, boolean activeDeviceChanged)
        {
            for (AudioDeviceListener listener : audioDeviceListeners)
            {
                listener.onAudioDeviceListChanged(newDeviceList, activeDeviceChanged);
            }
        }

        @Override
        public void onAudioDeviceError(AudioDeviceError error)
        {
            for (AudioDeviceListener listener : audioDeviceListeners)
            {
                listener.onAudioDeviceError(error);
            }
        }

        @Override
        public void onAudioDeviceChanged(AudioDevice newDevice)
        {
            for (AudioDeviceListener listener : audioDeviceListeners)
            {
                listener.onAudioDeviceChanged(newDevice);
            }
        }
    };

    /**
     * Plain lists keep duplicates, so a listener added twice is called twice per event, and one
     * remove call drops only one copy. Listeners must not add or remove themselves from inside a
     * callback, because the for-each loop over the list would then fail.
     */
    private final List<AudioRecordPlayStatusListener> audioRecordPlayStatusListeners = new ArrayList<AudioRecordPlayStatusListener>();
    private final List<AudioDeviceListener> audioDeviceListeners = new ArrayList<AudioDeviceListener>();

    @Override
    public void setMode(AudioMode mode)
    {
        // With no inner interface the requested mode is dropped, not stored for later.
        if( null != audioInterface )
        {
            audioInterface.setMode(mode);
        }
    }


    @Override
    public AudioMode getMode()
    {
        // A null result can mean either that no inner interface is set or that the inner interface
        // returned null.
        return audioInterface != null ? audioInterface.getMode() : null;
    }


    @Override
    public List<AudioDevice> getDevices()
    {
        return audioInterface != null ? audioInterface.getDevices() : null;
    }


    @Override
    public AudioDevice getActiveDevice()
    {
        return audioInterface != null  ? audioInterface.getActiveDevice() : null;
    }

    @Override
    public AudioDevice getUserRequestedDevice()
    {
        return audioInterface != null ? audioInterface.getUserRequestedDevice() : null;
    }

    @Override
    public boolean setUserRequestedDevice(AudioDevice userRequestedDevice)
    {
        // Without an inner interface the request fails immediately, and the selection listener is
        // not called.
        boolean success = audioInterface != null ? audioInterface.setUserRequestedDevice(userRequestedDevice) : false;
        // The listener receives the device the caller requested, not the active device. It hears
        // nothing when the inner interface rejects the request.
        if (success && audioDeviceSelectionListener != null)
        {
            audioDeviceSelectionListener.onUserDeviceChanged(userRequestedDevice);
        }
        return success;
    }

    @Override
    public boolean yieldBluetooth()
    {
        return audioInterface != null ? audioInterface.yieldBluetooth() : false;
    }

    @Override
    public boolean setYieldBluetoothOnPhoneCall(boolean yield)
    {
        return audioInterface != null ? audioInterface.setYieldBluetoothOnPhoneCall(yield) : false;
    }

    @Override
    public boolean isYieldBluetoothOnPhoneCall()
    {
        return audioInterface != null ? audioInterface.isYieldBluetoothOnPhoneCall() : false;
    }

    @Override
    public boolean mute(boolean isMuted)
    {
        return audioInterface != null ? audioInterface.mute(isMuted) : false;
    }

    @Override
    public boolean isMuted()
    {
        // With no inner interface this reports not muted, which callers cannot tell apart from a
        // real unmuted state.
        return audioInterface != null ? audioInterface.isMuted() : false;
    }

    @Override
    public boolean muteSpeaker(boolean isMuted)
    {
        return audioInterface != null ? audioInterface.muteSpeaker(isMuted) : false;
    }

    @Override
    public boolean isSpeakerMuted()
    {
        return audioInterface != null ? audioInterface.isSpeakerMuted() : false;
    }

    @Override
    public AudioFilePlayer createAudioFilePlayer(Context context, AudioFilePlayerListener listener)
    {
        // Callers get no player at all when no inner interface is set, so they must check for null
        // before use.
        return audioInterface != null ? audioInterface.createAudioFilePlayer(context, listener) : null;
    }

    @Override
    public void registerRecordPlayStatusListener(AudioRecordPlayStatusListener listener)
    {
        // The listener is kept only in the wrapper's list, never on the inner interface. It
        // receives events through the relay once an inner interface has been set.
        audioRecordPlayStatusListeners.add(listener);
    }

    @Override
    public void addAudioDeviceListener(AudioDeviceListener listener)
    {
        // Registering here survives later calls to setAudioInterface, because only the relay moves
        // between inner interfaces.
        audioDeviceListeners.add(listener);
    }

    @Override
    public void removeAudioDeviceListener(AudioDeviceListener listener)
    {
        // This only touches the wrapper's list; the relay stays attached to the inner interface.
        audioDeviceListeners.remove(listener);
    }

    @Override
    public boolean setEchoCancellationMode(EchoCancellationMode mode)
    {
        return audioInterface != null ? audioInterface.setEchoCancellationMode(mode) : false;
    }

    @Override
    public EchoCancellationMode getEchoCancellationMode()
    {
        return audioInterface != null ? audioInterface.getEchoCancellationMode() : null;
    }

    @Override
    public boolean setEchoCancellationMobileMode(EchoCancellationMobileMode mode)
    {
        return audioInterface != null ? audioInterface.setEchoCancellationMobileMode(mode) : false;
    }

    @Override
    public EchoCancellationMobileMode getEchoCancellationMobileMode()
    {
        return audioInterface != null ? audioInterface.getEchoCancellationMobileMode() : null;
    }

    @Override
    public boolean setNoiseSuppressionMode(NoiseSuppressionMode mode)
    {
        return audioInterface != null ? audioInterface.setNoiseSuppressionMode(mode) : false;
    }

    @Override
    public NoiseSuppressionMode getNoiseSuppressionMode()
    {
        return audioInterface != null ? audioInterface.getNoiseSuppressionMode() : null;
    }

    @Override
    public boolean setAutomaticGainControlMode(AutomaticGainControlMode mode)
    {
        return audioInterface != null ? audioInterface.setAutomaticGainControlMode(mode) : false;
    }

    @Override
    public AutomaticGainControlMode getAutomaticGainControlMode()
    {
        return audioInterface != null ? audioInterface.getAutomaticGainControlMode() : null;
    }

    @Override
    public boolean setAutomaticGainControlConfiguration(AutomaticGainControlConfiguration config)
    {
        return audioInterface != null ? audioInterface.setAutomaticGainControlConfiguration(config) : false;
    }

    @Override
    public AutomaticGainControlConfiguration getAutomaticGainControlConfiguration()
    {
        return audioInterface != null ? audioInterface.getAutomaticGainControlConfiguration() : null;
    }

    @Override
    public boolean setDscp(int dscp)
    {
        // Returns false when there is no inner interface, the same result as a rejected value.
        return audioInterface != null ? audioInterface.setDscp(dscp) : false;
    }

    public void setAudioInterface(AudioInterface audioInterface)
    {
        // The device relay is detached from the old interface before the field is replaced.
        // Otherwise that interface would keep feeding events to the wrapper's listeners.
        if( null != this.audioInterface )
        {
            this.audioInterface.removeAudioDeviceListener(audioDeviceListener);
        }

        this.audioInterface = audioInterface;
        // Passing null only detaches. Passing the same interface again removes the device relay
        // and adds it back, and registers the record/play relay once more.
        if( null!= this.audioInterface )
        {
            this.audioInterface.addAudioDeviceListener(audioDeviceListener);
            this.audioInterface.registerRecordPlayStatusListener(audioRecordPlayStatusListener);
        }
    }

    public AudioInterface getAudioInterface()
    {
        // Returns null when no interface has been set or the last one set was null.
        return audioInterface;
    }

    public void setAudioDeviceSelectionListener(AudioDeviceSelectionChangeListener listener)
    {
        // This replaces any earlier listener, and null turns selection notifications off.
        audioDeviceSelectionListener = listener;
    }

    public List<AudioDeviceListener> getAudioDeviceListeners()
    {
        // This is the live list the relay iterates, not a copy, so changes made through it affect
        // the next dispatch.
        return audioDeviceListeners;
    }
}
