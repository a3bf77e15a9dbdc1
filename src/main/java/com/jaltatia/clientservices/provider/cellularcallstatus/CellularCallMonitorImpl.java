package com.jaltatia.clientservices.provider.cellularcallstatus;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.jaltatia.clientservices.base.App;
import com.jaltatia.clientservices.client.Log;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Passively listens to device state changes -- including call/ringing and
 * others -- and notify list of listeners
 *
 */
class CellularCallMonitorImpl extends BroadcastReceiver implements CellularCallMonitor {

    /**
     * Monitored telephony managers and registered listeners
     */
    private final Set<TelephonyManager> mTelephonyManagers = new CopyOnWriteArraySet<TelephonyManager>();
    /**
     * Copy-on-write sets let the notify loops iterate a snapshot, so a listener may add or remove
     * listeners from inside a callback.
     */
    private final Set<CellularCallEventListener>        mListeners  = new CopyOnWriteArraySet<CellularCallEventListener>();

    /**
     * Guard
     */
    private boolean isStarted;
    
    /**
     * Call state
     */
    private int mCallState;

    @Override
    /**
     * Add a listener to listen call changes
     */
    public synchronized void addListener(CellularCallEventListener listener) {
        Log.d("CellularCallMonitorImpl.addListener()");

        // Set semantics: adding the same listener twice still yields one callback per event.
        mListeners.add(listener);
    }

    /**
     * Remove the passed listener from the listeners list
     */
    @Override
    public synchronized void removeListener(CellularCallEventListener listener) {
        Log.d("CellularCallMonitorImpl.removeListener()");

        mListeners.remove(listener);
    }

    /**
     * Update call states and log any broadcast events
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("CellularCallMonitorImpl.onReceive()");

        // Broadcast handling goes through the synchronized update, so it waits for a
        // startMonitoring call that is in progress.
        updateCallState();
    }

    /**
     * Start listening for call state changes
     */
    @Override
    public synchronized void startMonitoring() {
        Log.d("CellularCallMonitorImpl.startMonitoring()");
        
        if(!isStarted) {
            IntentFilter cellularCallFilter = new IntentFilter();
            Context cx = App.getContext();
            TelephonyManager t = (TelephonyManager) cx.getSystemService(Context.TELEPHONY_SERVICE);
            // API 26 is required for createForPhoneAccountHandle and getSelfManagedPhoneAccounts,
            // and listing accounts needs READ_PHONE_STATE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && cx.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                // Monitor a TelephonyManager for each PhoneAccount whose source is not this app,
                // instead of the single system TelephonyManager.
                TelecomManager tm = (TelecomManager) cx.getSystemService(Context.TELECOM_SERVICE);
                List<PhoneAccountHandle> accounts = tm.getCallCapablePhoneAccounts();

                // determine the current package name for later filter
                String selfpn = cx.getPackageName();

                // analyze Self Managed telephony accounts in addition to managed to determine calls existing

                accounts.addAll(tm.getSelfManagedPhoneAccounts());

                // Create a telephony manager for each of the accounts.
                for (PhoneAccountHandle account : accounts) {
                    String pn = account.getComponentName().getPackageName();
                    // This app's own accounts are skipped so its own calls are never reported back
                    // as cellular calls.
                    if (!pn.equals(selfpn)) {
                        TelephonyManager temp = t.createForPhoneAccountHandle(account);
                        // A null manager is logged and skipped; if every account is skipped, the
                        // set stays empty and the state is always IDLE.
                        if (temp != null) {
                            Log.d("CellularCallMonitorImpl.startMonitoring(): Monitoring TelephonyManager for " + pn);
                            mTelephonyManagers.add(temp);
                        }
                        else {
                            Log.e("CellularCallMonitorImpl.startMonitoring(): Unable to monitor TelephonyManager for " + pn);
                        }
                    }
                    else {
                        Log.d("CellularCallMonitorImpl.startMonitoring(): Skipping TelephonyManager for " + pn);
                    }
                }
            }
            else {
                // Either we are running on Android versions prior to 8, or we lack the permission
                // READ_PHONE_STATE to monitor individual telephony accounts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && cx.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    Log.w("CellularCallMonitorImpl.startMonitoring(): Insufficient permissions to monitor individual TelephonyManagers - Proceeding with system TelephonyManager");
                }
                // Fallback uses the single system TelephonyManager.
                mTelephonyManagers.add(t);
            }

            Log.d("CellularCallMonitorImpl.startMonitoring(): registering as ACTION_PHONE_STATE_CHANGED receiver");

            // Register to receive phone state change events
            cellularCallFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            // The lock is still held here, so a broadcast arriving now is handled only after the
            // baseline below is set.
            cx.registerReceiver(this, cellularCallFilter);
            isStarted = true;
            
            // Baseline read without notifying, so a call already in progress at start produces no
            // event.
            mCallState = getCallState();
        }
    }
    
    /**
     * Stop listening for call state changes
     */
    @Override
    public synchronized void stopMonitoring() {
        Log.d("CellularCallMonitorImpl.stopMonitoring()");
        
        // Without a context nothing is unregistered and isStarted stays true.
        if(isStarted && App.getContext() != null) {
            Log.d("CellularCallMonitorImpl.stopMonitoring(): unregistering as ACTION_PHONE_STATE_CHANGED receiver");

            App.getContext().unregisterReceiver(this);
            isStarted = false;
        }
    }

    @Override
    public synchronized boolean hasCellularCalls() {
        boolean hasCall = false;

        // A device can have a single TelephonyManager instance or be monitoring one instance per
        // PhoneAccount.  If we have at least one TelephonyManager reporting that it has a call
        // then we consider that as having a call.
        for (TelephonyManager t : mTelephonyManagers) {
            // Any non-idle state, ringing or off-hook, on any manager counts as a call.
            if (t.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                hasCall = true;
                break;
            }
        }

        return hasCall;
    }

    /**
     * Notify all registered listeners of an incoming call
     */
    private void notifyAlertingCallState()
    {
        for (CellularCallEventListener l : mListeners) {
            l.onIncomingCall();
        }
    }
    
    /**
     * Notify call in progress state change
     */
    private void notifyOffHookCallState()
    {
        for (CellularCallEventListener l : mListeners) {
            l.onActiveCall();
        }
    }
    
    /**
     * Notify no calls state
     */
    private void notifyIdleCallState()
    {
        for (CellularCallEventListener l : mListeners) {
            l.onDisconnectedCall();
        }
    }

    /**
     * Determine the current cellular call state. If it has changed since the
     * last update, then notify the registered listeners.
     */
    public synchronized void updateCallState()
    {
        int currState = getCallState();

        Log.d("CellularCallMonitorImpl.updateCallState()");
        
        // Listeners hear only transitions; repeated broadcasts with the same combined state are
        // silent.
        if (mCallState != currState) {
            // A state outside these three is still stored below, but no listener is notified.
            switch (currState) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.d("Call State: TelephonyManager.CALL_STATE_IDLE");
                    notifyIdleCallState();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.d("Call State: TelephonyManager.CALL_STATE_RINGING");
                    notifyAlertingCallState();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.d("Call State: TelephonyManager.CALL_STATE_OFFHOOK");
                    notifyOffHookCallState();
                    break;
            }
            
            mCallState = currState;
        }
    }

    private int getCallState()
    {
        // Priority is OFFHOOK over RINGING over IDLE. Managers reporting IDLE, RINGING, OFFHOOK
        // give OFFHOOK; IDLE, RINGING give RINGING; an empty set gives IDLE.
        int retState = TelephonyManager.CALL_STATE_IDLE;

        // If a call is in progress then it overrides any other state.
        //
        // Likewise if multiple TelephonyManagers are found where one reports
        // RINGING and another IDLE the ringing value should be used.
        for (TelephonyManager t : mTelephonyManagers) {
            int currState = t.getCallState();

            if (currState == TelephonyManager.CALL_STATE_OFFHOOK) {
                retState = currState;
                break;
            }
            else {
                if (currState == TelephonyManager.CALL_STATE_RINGING && retState == TelephonyManager.CALL_STATE_IDLE) {
                    retState = currState;
                }
            }
        }

        return retState;
    }
}
