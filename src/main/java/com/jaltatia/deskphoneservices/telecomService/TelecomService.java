/*
 * Owns the telecom setup for one client: it registers the app's phone account, keeps a
 * call-actions controller and the client's audio interface, and holds the listener set every
 * TelecomConnection forwards telecom events to. The constructor adds a default listener and then
 * runs initialize, so the account is registered and the client is in use before it returns.
 * Switching clients through updateCommunicationsClient reuses the registered account.
 */
package com.jaltatia.deskphoneservices.telecomService;

import android.content.Context;

import com.jaltatia.clientservices.client.Client;
import com.jaltatia.clientservices.media.AudioInterface;
import com.jaltatia.deskphoneservices.Log;

import java.util.concurrent.CopyOnWriteArraySet;

public class TelecomService {
    private static final String TAG = TelecomService.class.getSimpleName();
    protected AudioInterface mAudioInterface;
    private Context mContext;
    private TelecomServiceCallActionsController mTelecomServiceCallActionsController;
    private Client mClient;
    /**
     * A copy-on-write set: adding the same listener twice keeps one, and a dispatch loop iterating
     * it is unaffected by listeners added or removed meanwhile.
     */
    protected final CopyOnWriteArraySet<TelecomServiceEventListener> mTelecomServiceEventListeners = new CopyOnWriteArraySet<>();

    TelecomService(Context context, Client client) {
        Log.d(TAG + ":TelecomService constructor");
        this.mContext = context;
        addListener(new TelecomServiceEventListenerDefaultImpl());
        initialize(client);
    }

    void initialize(Client client) {
        Log.d(TAG + ":initialize");
        initTelecomService(this.mContext);
        useClient(client);
    }

    /**
     * Replaces the controller, unless the client is the same, and the audio interface without
     * registering the phone account again.
     */
    public void updateCommunicationsClient(Client client) {
        Log.d(TAG + ":updateCommunicationsClient");
        useClient(client);
    }

    /**
     * The declared SecurityException is not caught here or in initialize, so it reaches the
     * constructor's caller.
     */
    private static void initTelecomService(Context context) throws SecurityException {
        Log.d(TAG + ":initTelecomService");
        String mPhoneAccountName = TelecomServiceUtils.getAccountName();
        TelecomServiceUtils.registerNewPhoneAccount(context, mPhoneAccountName);
    }

    private void useClient(Client client) {
        Log.d(TAG + ":useClient");
        // The same client keeps its controller. A controller for another client stops listening
        // before it is replaced, so each call reaches telecom once.
        if (client != this.mClient) {
            if (this.mTelecomServiceCallActionsController != null) {
                this.mTelecomServiceCallActionsController.release(this.mClient);
            }
            this.mTelecomServiceCallActionsController = new TelecomServiceCallActionsController(this.mContext, client);
            this.mClient = client;
        }
        // Refreshed on every call, even for the same client, so TelecomConnection.onAnswer uses
        // the current media engine's audio interface.
        this.mAudioInterface = client.getMediaEngine().getAudioInterface();
    }

    public void addListener(TelecomServiceEventListener listener) {
        this.mTelecomServiceEventListeners.add(listener);
    }

    public void removeListener(TelecomServiceEventListener listener) {
        this.mTelecomServiceEventListeners.remove(listener);
    }

    void handleAudioDeviceOffHook() {
        // Delegates to the controller created for the current client in useClient.
        this.mTelecomServiceCallActionsController.handleAudioDeviceOffHook();
    }
}
