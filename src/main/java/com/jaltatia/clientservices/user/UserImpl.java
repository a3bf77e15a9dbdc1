/*
 * Bridges a native user session to Java callers. It holds the per-user service references, the
 * user id, a telephony handle for the device's cellular details and a lazily fetched signaling
 * server group guarded by a private lock. The private on* callbacks are invoked by the native
 * layer and fan each event out to one of two listener sets, registration listeners or admin-event
 * listeners, on whatever thread made the call. Service status queries, start and stop go straight
 * to native methods with no Java-side state or ordering checks.
 */
package com.jaltatia.clientservices.user;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.jaltatia.clientservices.call.CallService;
import com.jaltatia.clientservices.call.feature.CallFeatureService;
import com.jaltatia.clientservices.calllog.CallLogService;
import com.jaltatia.clientservices.collaboration.CollaborationService;
import com.jaltatia.clientservices.common.MessageBodyPart;
import com.jaltatia.clientservices.common.SignalingServer;
import com.jaltatia.clientservices.common.SignalingServerGroup;
import com.jaltatia.clientservices.contact.ContactService;
import com.jaltatia.clientservices.messaging.MessagingService;
import com.jaltatia.clientservices.presence.PresenceService;
import com.jaltatia.clientservices.sharedcontrol.SharedControlService;
import com.jaltatia.clientservices.spaces.SpacesService;
import com.jaltatia.clientservices.unifiedportal.UnifiedPortalService;
import com.jaltatia.clientservices.voicemessaging.VoiceMessagingService;

import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

// CHECKSTYLE: OFF BEGIN
class UserImpl implements User
{

    // Services
    private CallService mCallService;
    private CallFeatureService mCallFeatureService;
    private VoiceMessagingService mVoiceMessagingService;
    private PresenceService mPresenceService;
    private SharedControlService mSharedControlService;
    private ContactService mContactService;
    private SpacesService mSpacesService;
    private CollaborationService mCollaborationService; 
    private CallLogService mCallLogService;
    private MessagingService mMessagingService;
    private UnifiedPortalService mUnifiedPortalService;
    
    // The user id for this user
    private String mUserId;

    // Source of the device cellular number
    private final TelephonyManager mTelephonyManager;
    
    // Native storage handle
    private long mNativeStorage;
    
    /** Collaboration Services signaling server group */
    private SignalingServerGroup mSignalingServerGroup;
    
    // The lock to prevent race conditions when accessing the server group
    private final Object lock = new Object();
   
    /** List of registration listeners that have been added to this user */
    private final CopyOnWriteArraySet<UserRegistrationListener> mRegistrationListeners;

    
    /** List of listeners that have been added to this user */
    private final CopyOnWriteArraySet<UserAdminEventListener> mUserAdminEventListeners;

    UserImpl(Context context)
    {
        // Explicitly zeroed; no Java method in this class writes it again.
        mNativeStorage = 0;
        // Copy-on-write sets give set semantics, so a listener is held at most once, and each
        // dispatch loop iterates a snapshot, so a listener may add or remove listeners during a
        // callback without a ConcurrentModificationException. A listener removed mid-dispatch can
        // still receive that one event.
        mRegistrationListeners = new CopyOnWriteArraySet<UserRegistrationListener>();
        mUserAdminEventListeners = new CopyOnWriteArraySet<UserAdminEventListener>();
        // The manager is looked up once here and reused by the two cellular helpers below; the
        // context is only used for this lookup.
        mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public void addRegistrationListener(UserRegistrationListener listener)
    {
        // Adding a listener that is already present, judged by equals, leaves the set unchanged,
        // so it is still notified only once per event.
        mRegistrationListeners.add(listener);
    }

    @Override
    public void removeRegistrationListener(UserRegistrationListener listener)
    {
        // Removing a listener that was never added is a no-op.
        mRegistrationListeners.remove(listener);
    }
    

    @Override
    public void addAdminEventListener(UserAdminEventListener listener)
    {
        mUserAdminEventListeners.add(listener);
        
    }

    @Override
    public void removeAdminEventListener(UserAdminEventListener listener)
    {
        mUserAdminEventListeners.remove(listener);
        
    }

    /**
     * Each service getter returns its field as stored, with no lazy creation, so a caller gets
     * null if no value has been stored.
     */
    @Override
    public CallService getCallService()
    {
        return mCallService;
    }
    
    @Override
    public CallFeatureService getCallFeatureService()
    {
        return mCallFeatureService;
    }
    
    /**
     * @see User#getVoiceMessagingService()
     */   
	@Override
	public VoiceMessagingService getVoiceMessagingService()
    {
        return mVoiceMessagingService;
    }

    @Override
    public PresenceService getPresenceService()
    {
        return mPresenceService;
    }

    @Override
    public SharedControlService getSharedControlService()
    {
        return mSharedControlService;
    }
    
    @Override
    public ContactService getContactService() {
    	return mContactService;
    }
    
    /**
     * @see User#getSpaceService()
     */     
    @Override
    public SpacesService getSpaceService() {
    	return mSpacesService;
    }
    
    /**
     * @see User#getCollaborationService()
     */     
    @Override
    public CollaborationService getCollaborationService() {
        return mCollaborationService;
    }

    /**
     * @see User#getCallLogService()
     */
    @Override
    public CallLogService getCallLogService() {
        return mCallLogService;
    }

    @Override
    public MessagingService getMessagingService()
    {
        return mMessagingService;
    }
    
	@Override
	public String getUserId() {
		return mUserId;
	}
	
    @Override
    public UnifiedPortalService getUnifiedPortalService() 
	{
        return mUnifiedPortalService;
	}

    // This API is for internal use
    @SuppressWarnings("unused")
    @Override
    public SignalingServerGroup getSignalingServerGroup()
    {
        // The same lock guards the write in onSignalingServerGroupReceived, so a lazy fetch and a
        // pushed group cannot interleave. If the native fetch returns null, nothing is cached and
        // the next call fetches again; once a non-null group is cached, later calls return it
        // until a pushed group replaces it.
        synchronized (lock)
        {
            if (mSignalingServerGroup == null)
            {
                mSignalingServerGroup = nativeGetSignalingServerGroup();
            }
            return mSignalingServerGroup;
        }
    }

    private boolean isDeviceCellularCapable()
    {
        // Only an absent SIM counts as not capable; any other state, such as unknown or
        // PIN-required, yields true.
        return mTelephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT;
    }

    private String getDeviceCellularNumber()
    {
        // Android may return null or an empty string when the number is not known to the device,
        // and callers receive that value unchanged.
        return mTelephonyManager.getLine1Number();
    }

    /**
     * Method is called from JNI thread.
     */
    @SuppressWarnings("unused")
    private void onRebootRequested()
    {
        // Listeners run one after another on the calling thread; an exception thrown by one
        // listener propagates out and the remaining listeners are not notified.
        Iterator<UserAdminEventListener> iter = mUserAdminEventListeners.iterator();
        while (iter.hasNext())
        {
            UserAdminEventListener listener = iter.next();
            listener.onRebootRequested(this);
        }
    }

    /**
     * Method is called from JNI class.
     */
    @SuppressWarnings("unused")
    private void onConfigurationReloadRequested(UserAdminChangeType type)
    {
        Iterator<UserAdminEventListener> iter = mUserAdminEventListeners.iterator();
        while (iter.hasNext())
        {
            UserAdminEventListener listener = iter.next();
            listener.onConfigurationReloadRequested(this, type);
        }
    }

    /**
     * Method is called from JNI class.
     */
    @SuppressWarnings("unused")
    private void onSignalingServerGroupReceived(SignalingServerGroup serverGroup)
    {
        synchronized (lock)
        {
            // The cache is replaced before listeners are called, so a listener that calls
            // getSignalingServerGroup during the callback gets this new group. The lock is
            // released before dispatch so listener code never runs while holding it.
            mSignalingServerGroup = serverGroup;
        }
        
        Iterator<UserAdminEventListener> iter = mUserAdminEventListeners.iterator();
        while (iter.hasNext())
        {
            UserAdminEventListener listener = iter.next();
            listener.onSignalingServerGroupReceived(this, serverGroup);
        }
    }

    /**
     * Method is called from JNI class.
     */
    @SuppressWarnings("unused")
    private void onRegistrationInProgress(SignalingServer signalingServer)
    {
        // Registration callbacks pass the signaling server through unchanged; the same listener
        // snapshot rules apply to every dispatch method below.
        Iterator<UserRegistrationListener> iter = mRegistrationListeners.iterator(); 
        while (iter.hasNext())
        {
            UserRegistrationListener listener = iter.next();
            listener.onUserRegistrationInProgress(this, signalingServer);
        }
    }

    /**
     * Method is called from JNI class.
     */
    @SuppressWarnings("unused")
    private void onRegistrationSuccessful(SignalingServer signalingServer)
    {
        Iterator<UserRegistrationListener> iter = mRegistrationListeners.iterator(); 
        while (iter.hasNext())
        {
            UserRegistrationListener listener = iter.next();
            listener.onUserRegistrationSuccessful(this, signalingServer);
        }
    }

    /**
     * Method is called from JNI class.
     */
    @SuppressWarnings("unused")
    private void onRegistrationFailed(SignalingServer signalingServer, RegistrationError error, int code, String reason, int secondaryCode, String secondaryReason, int retryAfter)
    {
        // One exception is built per event and the same instance goes to every listener, so a
        // listener that mutates it (for example by adding suppressed exceptions) affects what
        // later listeners see. The message is the prefix followed by the error's toString, while
        // code, reason, secondary code, secondary reason and retryAfter are copied in as received.
        final RegistrationException exception = new RegistrationException(
                "Registration failed: " + error.toString(), error, code, reason, secondaryCode, secondaryReason, retryAfter);

        Iterator<UserRegistrationListener> iter = mRegistrationListeners.iterator(); 
        while (iter.hasNext())
        {
            UserRegistrationListener listener = iter.next();
            listener.onUserRegistrationFailed(this, signalingServer, exception);
        }
    }

    /**
     * Method is called from JNI class.
     */
    @SuppressWarnings("unused")
    private void onAllRegistrationsSuccessful()
    {
        Iterator<UserRegistrationListener> iter = mRegistrationListeners.iterator(); 
        while (iter.hasNext())
        {
            UserRegistrationListener listener = iter.next();
            listener.onUserAllRegistrationsSuccessful(this);
        }
    }

    /**
     * Method is called from JNI class.
     */
    @SuppressWarnings("unused")
    private void onAllRegistrationsFailed(boolean bWillRetry)
    {
        Iterator<UserRegistrationListener> iter = mRegistrationListeners.iterator(); 
        while (iter.hasNext())
        {
            UserRegistrationListener listener = iter.next();
            // The retry flag is forwarded as received; this class neither retries nor records it.
            listener.onUserAllRegistrationsFailed(this, bWillRetry);
        }
    }

    /**
     * Method is called from JNI class.
     */
    @SuppressWarnings("unused")
    private void onUnregistrationInProgress(SignalingServer signalingServer)
    {
        Iterator<UserRegistrationListener> iter = mRegistrationListeners.iterator(); 
        while (iter.hasNext())
        {
            UserRegistrationListener listener = iter.next();
            listener.onUserUnregistrationInProgress(this, signalingServer);
        }
    }

    /**
     * Method is called from JNI class.
     */
    @SuppressWarnings("unused")
    private void onUnregistrationSuccessful(SignalingServer signalingServer)
    {
        Iterator<UserRegistrationListener> iter = mRegistrationListeners.iterator(); 
        while (iter.hasNext())
        {
            UserRegistrationListener listener = iter.next();
            listener.onUserUnregistrationSuccessful(this, signalingServer);
        }
    }

    /**
     * Method is called from JNI class.
     */
    @SuppressWarnings("unused")
    private void onUnregistrationFailed(SignalingServer signalingServer, RegistrationError error, int code, String reason, int secondaryCode, String secondaryReason, int retryAfter)
    {
        // Built exactly as for a registration failure, differing only in the message prefix, and
        // again shared by all listeners.
        final RegistrationException exception = new RegistrationException(
                "Unregistration failed: " + error.toString(), error, code, reason, secondaryCode, secondaryReason, retryAfter);

        Iterator<UserRegistrationListener> iter = mRegistrationListeners.iterator(); 
        while (iter.hasNext())
        {
            UserRegistrationListener listener = iter.next();
            listener.onUserUnregistrationFailed(this, signalingServer, exception);
        }
    }

    /**
     * Method is called from JNI class.
     */
    @SuppressWarnings("unused")
    private void onUnregistrationComplete()
    {
        Iterator<UserRegistrationListener> iter = mRegistrationListeners.iterator(); 
        while (iter.hasNext())
        {
            UserRegistrationListener listener = iter.next();
            listener.onUserUnregistrationComplete(this);
        }
    }

    @SuppressWarnings("unused")
    private void onRegistrationResponsePayloadReceived(MessageBodyPart[] parts, SignalingServer signalingServer)
    {
        Iterator<UserRegistrationListener> iter = mRegistrationListeners.iterator(); 
        while (iter.hasNext())
        {
            UserRegistrationListener listener = iter.next();
            // With a null or empty payload no listener is called at all; the check sits inside the
            // loop, so it is repeated per listener but gives the same result each time.
            if (parts != null && parts.length > 0)
            {
                // Arrays.asList gives each listener a fixed-size view backed by the same array, so
                // an element replaced through set by one listener is seen by the listeners after
                // it, while add or remove throw UnsupportedOperationException.
                listener.onRegistrationResponsePayloadReceived(this, Arrays.asList(parts), signalingServer);
            }
        }
    }
    
    // Native API
    private native void dispose();
    /**
     * Used only by the lazy path in getSignalingServerGroup when no group is cached yet.
     */
    private native SignalingServerGroup nativeGetSignalingServerGroup();

    /**
     * Each status getter is answered entirely by the native layer; the returned ServiceStatus
     * reports enabled only when its disabled reason is NONE.
     */
    @Override
    public native ServiceStatus getCallFeatureServiceStatus();

    @Override
    public native ServiceStatus getCallLogServiceStatus();

    @Override
    public native ServiceStatus getCallServiceStatus();

    @Override
    public native ServiceStatus getCollaborationServiceStatus();

    @Override
    public native ServiceStatus getContactServiceStatus();

    @Override
    public native ServiceStatus getMessagingServiceStatus();

    @Override
    public native ServiceStatus getPresenceServiceStatus();

    @Override
    public native ServiceStatus getSharedControlServiceStatus();

    @Override
    public native ServiceStatus getSpaceServiceStatus();

    @Override
    public native ServiceStatus getUnifiedPortalServiceStatus();

    @Override
    public native ServiceStatus getVoiceMessagingServiceStatus();

    /**
     * Start and stop are forwarded to native code with no Java-side guard, so calling order and
     * repeated calls are handled only there.
     */
    @Override
    public native void start();

    @Override
    public native void stop();
}
// CHECKSTYLE: OFF END
