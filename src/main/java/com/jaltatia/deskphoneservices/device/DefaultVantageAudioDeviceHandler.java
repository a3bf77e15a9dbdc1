package com.jaltatia.deskphoneservices.device;

import android.content.Context;

import com.jaltatia.clientservices.call.CallService;
import com.jaltatia.clientservices.client.Client;
import com.jaltatia.clientservices.client.ClientListener;
import com.jaltatia.clientservices.media.AudioDevice;
import com.jaltatia.clientservices.media.AudioDeviceError;
import com.jaltatia.clientservices.media.AudioInterface;
import com.jaltatia.clientservices.user.User;
import com.jaltatia.deskphoneservices.DeskPhoneService;
import com.jaltatia.deskphoneservices.HandsetHookListener;
import com.jaltatia.deskphoneservices.HandsetManager;
import com.jaltatia.deskphoneservices.HandsetType;
import com.jaltatia.deskphoneservices.Log;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * {@link AudioDeviceHandler} implementation which provides Vantage-specific audio device handling
 * according to the following pseudocode rules:
 *
 * <dl>
 * <dt>When the user takes an off-hook handset:</dt>
 * <dd>switch to the associated audio device for that handset
 *     <dl>
 *     <dt>Cordless deskphone handset:</dt>
 *     <dd>Wireless handset device</dd>
 *     <dt>Corded deskphone handset:</dt>
 *     <dd>Handset device</dd>
 *     <dt>Headset:</dt>
 *     <dd>Headset device</dd>
 *     <dt>USB Headset:</dt>
 *     <dd>USB headset device</dd>
 *     </dl>
 * </dd>
 *
 * <dt>When no handset is off-hook:</dt>
 * <dd>switch to speakerphone</dd>
 * </dl>
 *
 * Except:
 * <dl>
 * <dt>Any time the user's handset or headset context plugs/unplugs/moves/etc:</dt>
 * <dd>
 *     <dl>
 *     <dt>A handset or headset disconnects:</dt>
 *     <dd>switch to speakerphone unless a replacement headset is present</dd>
 *     <dt>A handset connects:</dt>
 *     <dd>do not switch unless that handset currently taken off-hook</dd>
 *     </dl>
 * </dd>
 * </dl>
 *
 * Device switching only happens while there is an active, initiating or held call.
 * @hide
 */
public class DefaultVantageAudioDeviceHandler implements
        AudioDeviceHandler, ClientListener, HandsetHookListener {

    private HandsetManager handsetManager;

    private final AudioInterface audioInterface;
    private CallService callService;

    /**
     * Copy-on-write lets listeners add or remove themselves while a notification loop is running;
     * adding the same listener twice has no effect.
     */
    private final Set<AudioDeviceChangeListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Holds the list filtered by hook state, and is the baseline that the device-change handlers
     * diff against.
     */
    private final Set<AudioDevice> availableDevices = new HashSet<>();

    private boolean defaultDeviceIsRJ9 = false;

    /** list is sorted by usage, most recently used, to least recently used. */
    private final List<AudioDevice> activeDevicesOrderedByUse = new LinkedList<>();

    DefaultVantageAudioDeviceHandler(AudioInterface audioInterface,
                                                       CallService callService,
                                                       HandsetManager handsetManager) {
        this.audioInterface = audioInterface;
        this.callService = callService;
        this.handsetManager = handsetManager;

        // Registers for device events before any caller can ask for devices, so the usage list
        // starts tracking at once.
        audioInterface.addAudioDeviceListener(this);
        handsetManager.addHandsetHookListener(this);
    }

    /**
     * Creates a default Vantage audio device handler for the given client and desk phone service.
     * @param applicationContext the application context.
     * @param client Client to add a client listener to to receive client changes such as shutdown.
     * @param deskPhoneService Vantage service to get the current handset manager and audio interface.
     * @return default Vantage audio device handler for the given client and desk phone service.
     */
    public static DefaultVantageAudioDeviceHandler createDefaultVantageAudioDeviceHandler(Context applicationContext,
                                                                                          Client client,
                                                                                          DeskPhoneService deskPhoneService){
        final AudioInterface audioInterface = deskPhoneService.getAudioInterface();
        // The call service stays null until onClientUserCreated supplies it; until then no
        // automatic switching happens because every call check returns false.
        DefaultVantageAudioDeviceHandler audioDeviceHandler = new DefaultVantageAudioDeviceHandler(audioInterface,
                null, deskPhoneService.getHandsetManager());
        client.addListener(audioDeviceHandler);
        return audioDeviceHandler;
    }

    CallService getCallService() {
        return callService;
    }

    void setCallService(CallService callService) {
        this.callService = callService;
    }

    AudioInterface getAudioInterface() {
        return audioInterface;
    }

    HandsetManager getHandsetManager() {
        return handsetManager;
    }

    void setAvailableDevices(Collection<AudioDevice> newDeviceList) {
        availableDevices.clear();
        addAvailableDevicesFilteringOnHookHandsets(newDeviceList);
        notifyListenersAvailableDevicesChanged();
    }

    /**
     * Cordless and corded handset devices are listed only while off-hook; RJ9 and USB headset
     * devices, and every non-handset device, are always listed.
     */
    private void addAvailableDevicesFilteringOnHookHandsets(Collection<AudioDevice> newDeviceList) {
        final Set<HandsetType> offHookHandsets = getOffHookHandsets();

        for(AudioDevice device : newDeviceList) {
            final HandsetType handsetType = AudioDeviceUtil.getHandsetTypeForAudioDevice(device);

            //if this is not a handset device, or it is an off-hook handset
            //then include it in the list
            if((handsetType != null) &&
                    (handsetType != HandsetType.WIRED_HEADSET) &&
                    (handsetType != HandsetType.WIRED_USB_HEADSET)) {
                if(offHookHandsets.contains(handsetType)) {
                    availableDevices.add(device);
                }
            }
            else {
                //always add non-handset and headset devices
                availableDevices.add(device);
            }
        }
    }

    private Set<HandsetType> getOffHookHandsets() {
        // Reads the field once so a shutdown that clears it between the null check and the call
        // cannot cause a NullPointerException.
        HandsetManager localHandsetManagerCopy = handsetManager;
        //no handset is off-hook once the handset manager has been released
        Set<HandsetType> offHookHandsets = EnumSet.noneOf(HandsetType.class);
        if (localHandsetManagerCopy != null) {
            offHookHandsets = localHandsetManagerCopy.getOffHookHandsets();
        }
        return offHookHandsets;
    }

    @Override
    public Collection<AudioDevice> getAvailableAudioDevices() {
        // An empty set triggers a refresh from the audio interface on every call until devices
        // appear.
        if(availableDevices.isEmpty()) {
            setAvailableDevices(audioInterface.getDevices());
        }
        // A read-only view: it reflects later changes to the set, but callers cannot modify it.
        return Collections.unmodifiableSet(availableDevices);
    }

    @Override
    public void addAudioDeviceChangeListener(AudioDeviceChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeAudioDeviceChangeListener(AudioDeviceChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onClientUserCreated(Client client, User user) {
        callService = user.getCallService();
    }

    @Override
    public void onClientUserRemoved(Client client, User user) {
        callService = null;
    }

    @Override
    public void onIdentityCertificateEnrollmentFailed(Client client, int errorCode, String errorType, String message) {
    }

    @Override
    public void onClientShutdown(Client client) {
        Log.i("onClientShutdown");
        handsetManager.removeHandsetHookListener(this);
        audioInterface.removeAudioDeviceListener(this);
        // After this, getOffHookHandsets always returns an empty set, so handset devices drop out
        // of the available list.
        handsetManager = null;
    }

    @Override
    public void onHandsetOffHook(HandsetType handset) {
        Log.d("Handset off-hook: "+handset);
        // Passes false so the non-active path runs; it switches only when exactly one new usable
        // device appears, normally the handset device that is now listed because it is off-hook.
        handleAudioDeviceListChange(audioInterface.getDevices(), false);
    }

    @Override
    public void onHandsetOnHook(HandsetType handset) {
        Log.d("Handset on-hook: "+handset);
        // Treats the change as active only when audio is on the device of the handset just hung
        // up, so a replacement is picked; hanging up any other handset leaves audio alone.
        handleAudioDeviceListChange(audioInterface.getDevices(),
                AudioDeviceUtil.isAudioDeviceForHandset(audioInterface.getActiveDevice(), handset));
    }

    @Override
    public void setRJ9HeadsetDefaultAudioDevice(boolean enabled) {
        defaultDeviceIsRJ9 = enabled;
    }

    @Override
    public AudioDevice pickAudioDeviceForCallStart(HandsetType handset) {
        // Refreshes first so the off-hook filter reflects the current hook state before choosing.
        setAvailableDevices(audioInterface.getDevices());

        if(handset != null) {
            if(    handset == HandsetType.WIRED_HEADSET
                || handset == HandsetType.WIRED_USB_HEADSET
                ) {
                // Headset starts return the last used headset with no speaker fallback, so this
                // can return null.
                return getLastUsedHeadsetDevice();
            }
            final AudioDevice device = AudioDeviceUtil.getAudioDeviceForHandset(handset, availableDevices);
            if(device != null) {
                return device;
            }
            else {
                //device for off-hook handset is missing, this shouldn't happen
                Log.w("Unable to find audio device for off-hook "+handset+" in devices "+ availableDevices);
            }
        }

        return AudioDeviceUtil.getSpeakerAudioDevice(availableDevices);
    }

    /**
     * Prefers the most recently used or plugged-in headset, then any available RJ9 headset,
     * otherwise null.
     */
    public AudioDevice getLastUsedHeadsetDevice() {
        //prefer the first device in the active devices list, as that is the last device
        //known to be plugged in and active.
        if(!activeDevicesOrderedByUse.isEmpty()) {
            return activeDevicesOrderedByUse.get(0);
        }

        //If no headset has been used during this application session, fall back to an RJ9 headset if present
        for (AudioDevice dev : getAvailableAudioDevices()) {
            if(dev.getType() == AudioDevice.Type.RJ9_HEADSET) {
                return dev;
            }
        }

        return null;
    }

    private AudioDevice getAvailableAudioDeviceOfType(AudioDevice.Type type) {
        return AudioDeviceUtil.getAudioDeviceOfType(type, availableDevices);
    }

    @Override
    public void setUserRequestedDevice(AudioDevice device) {
        Log.d("Application requesting change to audio device "+device);

        changeAudioDeviceTo(device);
    }

    private static boolean isHeadsetAudioDevice(AudioDevice audioDevice) {
        return isHeadsetAudioDevice(audioDevice.getType());
    }

    private static boolean isHeadsetAudioDevice(AudioDevice.Type audioDeviceType) {
        return audioDeviceType == AudioDevice.Type.RJ9_HEADSET ||
               audioDeviceType == AudioDevice.Type.BLUETOOTH_HEADSET ||
               audioDeviceType == AudioDevice.Type.WIRED_HEADSET ||
               audioDeviceType == AudioDevice.Type.USB_HEADSET;
    }

    @Override
    public void onAudioDeviceListChanged(List<AudioDevice> newDeviceList,
                                         boolean activeDeviceChanged) {
        Log.d("Audio device list changed to " + newDeviceList + (activeDeviceChanged ? "; active device changed" : ""));

        List<AudioDevice> currentHeadsetDeviceList = new LinkedList<>();
        for (AudioDevice audioDevice : newDeviceList) {
            if (isHeadsetAudioDevice(audioDevice)) {
                currentHeadsetDeviceList.add(audioDevice);
            }
        }

        // Only headset types are tracked in the usage list; other devices do not affect the
        // headset choice.
        updateActiveAudioDevicesList(currentHeadsetDeviceList, activeDevicesOrderedByUse);

        handleAudioDeviceListChange(newDeviceList, activeDeviceChanged);
    }

    /**
     * Applies at most one addition or removal per call. A list that changes while keeping the same
     * size leaves the order untouched.
     */
    private void updateActiveAudioDevicesList(List<AudioDevice> currentHeadsetList, List<AudioDevice> activeDevicesOrderedByUse) {
        //size being used as a proxy for change in the list.
        if (currentHeadsetList.size() > activeDevicesOrderedByUse.size()) {
            for (AudioDevice audioDevice : currentHeadsetList) {
                if (!activeDevicesOrderedByUse.contains(audioDevice)) {
                    // A newly appearing headset goes to the front as the most recently plugged in.
                    activeDevicesOrderedByUse.add(0, audioDevice);
                    return; //size being used as a proxy for change in the list, so just need to add one audio device.
                }
            }
        } else if (currentHeadsetList.size() < activeDevicesOrderedByUse.size()) {
            for (AudioDevice audioDevice : activeDevicesOrderedByUse) {
                if (!currentHeadsetList.contains(audioDevice)) {
                    activeDevicesOrderedByUse.remove(audioDevice);
                    // Returning right after the removal keeps the loop from continuing over a
                    // modified list, which would throw ConcurrentModificationException.
                    return; //size being used as a proxy for change in the list, so just need to remove one audio device.
                }
            }
        }
    }

    @Override
    public void onAudioDeviceChanged(final AudioDevice newDevice) {
        Log.d("Audio device changed to " + newDevice);

        if (isHeadsetAudioDevice(newDevice)) {
            // Remove then insert at the front moves the device to most recently used without
            // adding a duplicate.
            activeDevicesOrderedByUse.remove(newDevice);
            activeDevicesOrderedByUse.add(0, newDevice);
        }

        reportAudioDeviceChanged(newDevice);
    }

    private void handleAudioDeviceListChange(List<AudioDevice> newDeviceList,
                                             boolean activeDeviceChanged) {
        // Switching is limited to active, initiating or held calls; when there is no call, only
        // the available list is refreshed.
        if(isActiveVoipCall() || isAnyNonEstablishedVoipCall() || isAnyHeldVoipCall()) {
            if(activeDeviceChanged) {
                handleActiveDeviceChange(newDeviceList);
            } else {
                handleNonActiveDeviceChange(newDeviceList);
            }
        }

        // Must run after the handlers above, because they diff the new list against the previous
        // availableDevices.
        setAvailableDevices(newDeviceList);
    }

    @Override
    public void onAudioDeviceError(AudioDeviceError error) {
        Log.w("Audio device error: "+error);
    }

    private void handleActiveDeviceChange(List<AudioDevice> newDeviceList) {
        final Set<AudioDevice> newDevices = new HashSet<>(newDeviceList);
        // Devices in the previous filtered list but not in the new one; an on-hook handset device
        // that was filtered out never counts as removed.
        Set<AudioDevice> removedDevices = setDifference(availableDevices, newDevices);

        if (removedDevices.size() >= 1) {
            for (AudioDevice removedDevice : removedDevices) {
                //When Bluetooth is removed, fail over to a wired headset, USB headset or wired speaker.
                if (removedDevice.getType() == AudioDevice.Type.BLUETOOTH_HEADSET) {
                    // The first wired headset, USB headset or wired speaker in the new list's
                    // order wins. If none is present, the loop falls through to the speaker.
                    for (AudioDevice device : newDeviceList) {
                        if (device.getType() == AudioDevice.Type.WIRED_HEADSET ||
                            device.getType() == AudioDevice.Type.USB_HEADSET ||
                            device.getType() == AudioDevice.Type.WIRED_SPEAKER)
                        {
                            changeAudioDeviceTo(device);
                            return;
                        }
                    }
                }
            }
            // Throws AssertionError if the new list has no speaker.
            changeAudioDeviceTo(AudioDeviceUtil.getSpeakerAudioDevice(newDeviceList));
        }
        else {
            //No device was removed: re-apply the current active device
            changeAudioDeviceTo(audioInterface.getActiveDevice());
        }
    }

    private Set<AudioDevice> filterDeviceListForOffHookHandsets(Set<AudioDevice> devices) {
        Log.d("Filter list of devices for off hook handsets");

        Set<AudioDevice> filteredDeviceList = new HashSet<>();
        Set<HandsetType> offHookHandsets = getOffHookHandsets();

        for(AudioDevice device : devices) {
            final HandsetType handsetType = AudioDeviceUtil.getHandsetTypeForAudioDevice(device);
            //if this is not a handset device, or it is an off-hook handset
            //then include it in the list
            if((handsetType != null)
                &&(handsetType != HandsetType.WIRED_HEADSET)
                &&(handsetType != HandsetType.WIRED_USB_HEADSET)) {
                if(offHookHandsets.contains(handsetType)) {
                    filteredDeviceList.add(device);
                }
            }
            else {
                //always add non-handset and headset devices
                filteredDeviceList.add(device);
            }
        }

        return filteredDeviceList;
    }

    private void handleNonActiveDeviceChange(List<AudioDevice> newDeviceList) {
        final Set<AudioDevice> newDevices = new HashSet<>(newDeviceList);
        // Filtering keeps a newly connected but on-hook handset from taking the audio.
        final Set<AudioDevice> addedDevices = filterDeviceListForOffHookHandsets(setDifference(newDevices,availableDevices));

        // Switches only when exactly one usable device appeared. For example, plugging in a USB
        // headset alone switches to it, but two devices added in one event switch to neither.
        if (addedDevices.size() == 1) {
            final AudioDevice addedDevice = addedDevices.iterator().next();
            changeAudioDeviceTo(addedDevice);
        }
        // otherwise ignore: no usable device or several devices were added at once
    }

    private void changeAudioDeviceTo(AudioDevice device) {
        if(audioInterface == null) {
            throw new IllegalStateException("AudioDeviceHandler can no longer be used after its Client was shutdown");
        }

        Log.d("Setting requested audio device to " + device);
        audioInterface.setUserRequestedDevice(device);
    }

    private void reportAudioDeviceChanged(AudioDevice device) {
        for(AudioDeviceChangeListener listener : listeners) {
            listener.onAudioDeviceChanged(device, true);
        }
    }

    private boolean isActiveVoipCall() {
        CallService callService = (this.callService);
        return callService != null && callService.getActiveCall() != null;
    }

    private boolean isAnyNonEstablishedVoipCall() {
        CallService callService = (this.callService);
        return callService != null && callService.hasInitiatingCall();
    }

    private boolean isAnyHeldVoipCall() {
        CallService callService = (this.callService);
        return callService != null && callService.hasHeldCall();
    }

    private void notifyListenersAvailableDevicesChanged() {
        for(AudioDeviceChangeListener listener : listeners) {
            listener.onAudioDeviceListChanged(availableDevices);
        }
    }

    /**
     * Elements of minuend that are absent from subtrahend; for example, {A, B, C} minus {B} gives
     * {A, C}. Membership uses equals and hashCode.
     */
    private static <T> Set<T> setDifference(Set<T> minuend, Set<T> subtrahend) {
        Set<T> result = new HashSet<>(minuend.size());

        for(T element : minuend) {
            if(!subtrahend.contains(element)) {
                result.add(element);
            }
        }

        return result;
    }
}
