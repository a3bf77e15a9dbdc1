package com.jaltatia.clientservices.client;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;

import com.jaltatia.clientservices.base.AlarmUsageData;
import com.jaltatia.clientservices.base.WakeLockUsageData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * PlatformServicesImpl implements the PlatformServices interface.  On Android,
 * these actions are implemented using the AlarmManager service and various 
 * PendingIntent objects.
 *
 */
class PlatformServicesImpl implements PlatformServices
{
    private static final String TAG = "PlatformServicesImpl"; 
    
    private static final boolean DEBUG_WAKE = false;
    /**
     * Each alarm's action is the package name, this constant and the alarm handle joined by dots,
     * for example "<package>.JaltatiaClientServices.PLATFORM_SERVICES_ALARM.3".
     */
    private static final String ALARM_ACTION_NAME = "JaltatiaClientServices.PLATFORM_SERVICES_ALARM";
  
    // The 'release' of the WakeLock taken when an alarm first fires is delayed by this many millis.
    // It must be long enough to pass the expiration onto ClientServices, and not so long as to
    // timeout if we block for an interminably long time.
    protected static final int  DEFAULT_WAKE_LOCK_RELEASE_DELAY = 25;
    
    
    /**
     * One receiver instance is registered for every alarm action. It is registered without a
     * Handler, so onReceive runs on the process's main thread.
     */
    protected class PlatformServicesBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Call JNI to inform the native layer that the alarm has expired
            // This call is synchronous, and holds up this thread of control
            // until onAlarmFired() has returned.  Our job
            // to notify the native layer is done.
            long alarmHandle = intent.getLongExtra("alarmHandle", 0);
            // A missing extra yields 0. Handles start at 1, so 0 never matches an armed alarm and
            // only the expiry counter moves.
            onAlarmFired(alarmHandle);
        }
    }
    
    
    /*
     * Helper field(s)
     */
    
    /** Application context used to reach system services. */
    protected Context mAppContext = null;
    
    
    /*
     * Data related to managing alarms
     */
    
    /** Mapping from alarm IDs to PendingIntent objects for currently armed alarms */
    protected Map<Long, PendingIntent> mArmedIntents = new HashMap<Long, PendingIntent>();
    
    /** Pool of pending intents available for use */
    protected List<PendingIntent> mPendingIntentPool = new ArrayList<PendingIntent>();
    
    /** Pool of alarm handles available for re-use */
    protected Queue<Long> mAlarmHandlePool = new LinkedList<Long>();
    
    /** Shortcut reference to the alarm manager */
    protected AlarmManager mAlarmMgr = null;
    
    /** Broadcast receiver for alarms */
    protected PlatformServicesBroadcastReceiver mReceiver = null;
    
    /** Base of the name used by alarms in this process */ 
    protected String mAlarmNameBase = null;
    
    
    /*
     * Data related to managing wakeLock
     */
    
    /** Wakelock handle counter */
    protected long mWakeLockHandle = 0;
    
    /** count of previously acquired wake locks */
    protected int  mAcquiredWakeLocks = 0;
    
    /** acquire counter, used during OM report generation */
    protected  int    mAcquireCount = 0;
        
    /** release counter, used during OM report generation */
    protected int     mReleaseCount = 0; 
         
    /** Wake lock held while processing alarm callbacks, or null if Wake lock not acquired from Power manager */ 
    protected PowerManager.WakeLock mWakeLock = null;
    
    /** How long to delay the release of a WakeLock after the Expiry of an Alarm. */
    protected int  mWakeLockReleaseDelay = DEFAULT_WAKE_LOCK_RELEASE_DELAY;
    
    /** Handler used for delayed calls to WakeLock.release() */
    protected final Handler mHandler = new Handler();
            
    /*
     * Counters for OM report generation
     */
    
    /** active alarm counter */
    protected int  mActiveAlarmCount = 0;
     
    /** set alarm counter */
    protected int  mSetAlarmCount = 0;
    
    /** cancel alarm counter */
    protected int  mCancelAlarmCount = 0;
    
    /** alarm expired counter */
    protected int  mAlarmExpiredCount = 0;
    
    
    /**
     * Static data used in the generation of OM reports.
     *
     * These apply to all instances of
     * ClientService instances within a single process.
     */
    private static long mOMLockActiveStartTime = 0; 	// msec time - when ALL acquired lock are just taken (count go from 0 to 1)'
    private static long mOMLastReportTime = 0;  		// msec time of last report         

    private static int  mOMLockActiveCumulatedTime = 0; // cumulated active time between reports
    private static int  mOMLockActiveSegmentCounts = 0; // count of active segments between reports (to calculate average segments time). 
        
    /**
     * Construct the Platform Services.
     *
     * @param appContext The Android Context used.
     */
    public PlatformServicesImpl(Context appContext)
    {
    	// Sets up initial data relating to alarms
        // Get a WakeLock so we can guarantee execution of callbacks into the NGC stack
        PowerManager pwrMgr = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
		
        mAppContext = appContext;
        mWakeLock = pwrMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PlatformServicesImpl");
        mAlarmMgr = (AlarmManager) mAppContext.getSystemService(Context.ALARM_SERVICE);
        mReceiver = new PlatformServicesBroadcastReceiver();
        mAlarmNameBase =  mAppContext.getPackageName() + "." + ALARM_ACTION_NAME;
        
    }   

    
    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.client.PlatformServices#setAlarm(long)
     */
    @Override
    public long setAlarm(long delayMS)
    {
        // Code to setup a PendingIntent for the given request
        PendingIntent pendingIntent = null;
        // 0 is returned when no alarm was armed, which happens once cleanup() has cleared
        // mReceiver.
        long alarmHandle = 0;
        
        synchronized (this)
        {
            if (mReceiver != null)
            {
                // Generate an identifier for this alarm, suitable for inclusion
                // in the PendingIntent that will fire with this alarm
                
                // Note that alarmHandle 0 is not allowed, it represents disarmed in the ClientServices 
                // code and so can never expire.  So start with 1 as the first handle allocated!
                if (!mAlarmHandlePool.isEmpty())
                {
                    // Handle h always owns pool index h - 1, so a recycled handle reuses its
                    // PendingIntent and the receiver filter already registered for it.
                    alarmHandle = mAlarmHandlePool.remove().longValue();
                    int index = (int) alarmHandle - 1;
                    pendingIntent = mPendingIntentPool.get(index);
                }
                else
                {
                    // + 1 to avoid 0 handle skip first object in mPendingIntentPool
                    alarmHandle = mPendingIntentPool.size() + 1;
                
                    // Create and register a pending intent for this alarm
                    pendingIntent = createPendingIntent(alarmHandle);
                                        
                    // By construction, 1 maps to index 0 in mPendingIntentPool, so put the new object
                    // at the end (which is index size - 1) each time.
                    int index = (int) alarmHandle - 1;
                    // Index equals the current size here, so this appends. With 3 pooled intents,
                    // the new handle is 4 and goes to index 3.
                    mPendingIntentPool.add(index, pendingIntent);
                }
                
                // Track this alarm as a running or pending alarm, which is
                // associated with the Intent that will broadcast when it expires
                mArmedIntents.put(Long.valueOf(alarmHandle), pendingIntent);
                
                // Update counters for OM charts                
                mSetAlarmCount++;
                // mActiveAlarmCount is reported as a level by getAndResetAlarmUsageData and is not
                // reset there.
                mActiveAlarmCount++;
            }
        }
        
        // AlarmManager is called outside the lock, but only after the handle is in mArmedIntents.
        // An alarm that fires immediately therefore finds its entry.
        if (null != pendingIntent)
        {
            // Since the callback only acquires the WakeLock, perform the set() operation
            // after setting the bookkeeping - avoiding a race condition.
            // Use ELAPSED_REALTIME_WAKEUP to isolate ourselves from changes to the wall clock
            mAlarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
            		(SystemClock.elapsedRealtime()+delayMS),
      		        pendingIntent);
        }
        
        return alarmHandle;
    }
    
    
    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.client.PlatformServices#cancelAlarm(long)
     */
    @Override
    public void cancelAlarm(long alarmHandle)
    {
        PendingIntent pendingIntent;
    	// The removal happens under the lock, so only one of cancelAlarm and onAlarmFired obtains
    	// the intent for a given handle.
    	synchronized (this)
    	{
    		// Remove the alarm from the list of active alarms, obtaining
    		// the associated pendingIntent
            pendingIntent =  removeAlarm(alarmHandle);
    	}
    	
    	// Cancel the associated pending intent.  This has to be done before
    	// the alarmHandle is recycled.
        if(pendingIntent!=null)
        {
            // A handle that was never armed, already cancelled or already fired yields null, and
            // nothing is cancelled.
            mAlarmMgr.cancel(pendingIntent);
        }
        
        synchronized (this) 
        { 
    		// Put the alarmHandle onto the list for immediate re-use
            // Pending intents can only be killed once, so we make can sure it works on an object we recognize
            if(pendingIntent!=null) 
            {
            	// Only the caller that removed the entry returns the handle to the pool. A handle
            	// is therefore never queued twice, even when cancel races an expiry.
            	mAlarmHandlePool.add(alarmHandle);
            }
            
        	// Update counters for this alarm
        	if(pendingIntent!=null)
        	{
        	    mCancelAlarmCount++;
        	    mActiveAlarmCount--;
        	}
        }
    }

    
    /**
     * Remove an alarm from the list of active alarms.  This is needed
     * for cancelling an alarm, and for the callback when
     * the alarm expires normally.
     * 
     * @param alarmHandle
     * @return  The pending intent associated with the line item, or null
     */
    protected PendingIntent removeAlarm(long alarmHandle)
    {
    	// The entry could be absent if it was cancelled before it expired
        return mArmedIntents.remove(Long.valueOf(alarmHandle));
    }

    
    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.client.PlatformServices#getAndResetAlarmUsageData()
     */
    @Override
    public AlarmUsageData getAndResetAlarmUsageData() {
        int nSetAlarm, nCancelAlarm, nAlarmExpired;
        synchronized( this )
        {
           nSetAlarm = mSetAlarmCount;
           nCancelAlarm =mCancelAlarmCount;
           nAlarmExpired=mAlarmExpiredCount;
           mSetAlarmCount = 0;
           mCancelAlarmCount = 0;
           mAlarmExpiredCount = 0;
        }
    	return new AlarmUsageData(mActiveAlarmCount, nSetAlarm, nCancelAlarm, nAlarmExpired);
    }

    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.client.PlatformServices#getAndResetWakeLockUsageData()
     */
    @Override
    public synchronized WakeLockUsageData getAndResetWakeLockUsageData() 
    {
        int nAcquireCount = mAcquireCount;
        int nReleaseCount = mReleaseCount;
        int  activeSegementsCounts;
        int  activeCumulatedTime;
        int  activeTimeInPercent = 0;       
        
        mAcquireCount = 0;
        mReleaseCount = 0;
        long lCurrentTimeInMsec = System.currentTimeMillis();
                
        // At least one wake lock is held, so the open active segment is split at this report. The
        // time so far counts here, and the segment restarts now for the next report.
        if (mAcquiredWakeLocks > 0)
        {
            // If there's a current active active time, update the cumulative total.  
        	// Restart the active segments count with 1 (because there's an active segment).
        	// Set start time to be now as this is the start of an active interval & end of the last interval!
        	        	
        	int lCurrentLockActiveTime = (int) (lCurrentTimeInMsec - mOMLockActiveStartTime);
        	// The restart time must be set before the next acquire or release reads it.
        	// releaseWakeLock measures from this value when the count drops to 0.
        	mOMLockActiveStartTime = lCurrentTimeInMsec;
        	
        	mOMLockActiveCumulatedTime += lCurrentLockActiveTime;
        	activeCumulatedTime = mOMLockActiveCumulatedTime;
        	
        	activeSegementsCounts = mOMLockActiveSegmentCounts;
        	// The still-open segment counts as 1 toward the next report.
        	mOMLockActiveSegmentCounts = 1;           	
        }
        else 
        {
        	// There is no current active time segment, so leave cumulative data untouched.
        	activeCumulatedTime   = mOMLockActiveCumulatedTime;
        	activeSegementsCounts = mOMLockActiveSegmentCounts;
        	// No lock is held, so the next report starts with no segments.
        	mOMLockActiveSegmentCounts = 0;          	
        }
        
        // Calculate the time since the last report (if there are any previous reports!)        
        int lTimeSinceLastReport = 0;
        // On the first report mOMLastReportTime is still 0, so the interval stays 0 and the
        // percentage is reported as 0.
        if (mOMLastReportTime != 0 )
            {
            lTimeSinceLastReport = (int) (lCurrentTimeInMsec - mOMLastReportTime);
            }
        
        // Calculate the current active time in percent  
        if (lTimeSinceLastReport != 0)
        {
        	// Integer percentage of the interval. For example, 1500 ms active over 6000 ms gives
        	// 25.
        	activeTimeInPercent = (int) ((long) activeCumulatedTime * 100 / lTimeSinceLastReport);
        }
          
        // Save the current time as the time of the next last report.            
        mOMLastReportTime = lCurrentTimeInMsec;
        
        // Reset cumulative active data.
        mOMLockActiveCumulatedTime = 0;

        return new WakeLockUsageData(mAcquiredWakeLocks,
                                    					nAcquireCount,
                                    					nReleaseCount,
                                    					activeSegementsCounts,
                                    					activeCumulatedTime, 
                                    					activeTimeInPercent);
    }
    
    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.client.PlatformServices#cleanup()
     */
    @Override
    public synchronized void cleanup()
    {
    	// Disarm any alarms still pending with the alarm manager
    	for (PendingIntent pendingIntent : mArmedIntents.values())
    	{
    	    mAlarmMgr.cancel(pendingIntent);
    	}
    	// Release the receiver without waiting for GC
    	if (mReceiver != null)
    	{
    	    // unregisterReceiver drops every filter registered in createPendingIntent, because
    	    // they all share mReceiver. A second cleanup() call does nothing. With no alarm ever
    	    // set, the receiver was never registered and Android refuses to unregister it.
    	    try {
    	        mAppContext.unregisterReceiver(mReceiver);
    	    } catch (IllegalArgumentException neverRegistered) {
    	        // Nothing to release.
    	    }
    		mReceiver = null;
    	}
    }
    
    
    /**
     * Create a pending intent for the given alarm handle and register the receiver for it
     * 
     * @param alarmHandle
     * @return PendingIntent alarmHandle corresponds to
     */
    protected PendingIntent createPendingIntent(long alarmHandle)
    {
		// The handle goes into the action so that each PendingIntent is distinct. getBroadcast
		// uses request code 0 for all of them, so identical actions would collapse into one
		// intent.
		Intent intent = new Intent(mAlarmNameBase+"."+alarmHandle);
		intent.putExtra("alarmHandle", alarmHandle);
		
		// Important: the use above of the alarmHandle in the name of the action in
		// the intent allows us to distinguish between multiple alarms that may be
		// currently active within our process, and allows us to know without
		// modification or ambiguity if any two alarms are concurrently active...
		
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mAppContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Register to receive this event.  This receiver gets shared by all
		// pending intents sent by PlatformServices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            mAppContext.registerReceiver(mReceiver, new IntentFilter(mAlarmNameBase+"."+alarmHandle),
                    Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            mAppContext.registerReceiver(mReceiver, new IntentFilter(mAlarmNameBase+"."+alarmHandle));
        }
        
        // createPendingIntent runs only when a new handle is minted, so each action's filter is
        // registered exactly once.
        return pendingIntent;
    }

    
    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.client.PlatformServices#getTime()
     */
    @Override
    public long getTime() 
    {
    	// This should never roll over as it is only used for delays
        return SystemClock.elapsedRealtime();
    }

    
    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.client.PlatformServices#getWakeLock(String)
     */
    @Override
    public synchronized long getWakeLock(String requesterName) {
    	// Wake lock handles come from a separate counter and never share a value space with alarm
    	// handles. 0 is skipped on wrap-around.
    	mWakeLockHandle++;
    	if (mWakeLockHandle == 0)
    	{
    		// The handle can roll over but we can't generate the value 0
    		mWakeLockHandle++;
    	}
    	long wakeLockHandle = mWakeLockHandle;
    	    	
		// A PowerManager wake lock is reference-counted by default. Every acquire here is matched
		// by one delayed release() in releaseWakeLock.
		mWakeLock.acquire();
		
		mWakeLockSet.put( Long.valueOf(wakeLockHandle), requesterName);    	
    	int nAcquiredWakeLocks = incAcquiredWakeLockCount();
    	
    	long currentWallTime = System.currentTimeMillis();
    	
    	// If this is the first acquired wakelock, remember the start time.  This is used to
    	// adjust the cumulative count when the active segments count moves from 0 to 1.
    	// No need to set the lock activated time if lock is already acquired. 
    	if( nAcquiredWakeLocks == 1 )
    	{
    		// The 0 to 1 transition opens an active segment. Later acquires while held do not
    		// touch the start time or the segment count.
    		mOMLockActiveStartTime = currentWallTime;
    		// Count 1 more active segments.
    		mOMLockActiveSegmentCounts++;
    	}   	

		return wakeLockHandle;
    }
    
    
    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.client.PlatformServices#releaseWakeLock(long)
     */
    @Override
    public synchronized void releaseWakeLock(long nativeWakeLock)
    {
    	// mWakeLockSet belongs to this instance, so it only holds handles issued here.
    	String requesterName = mWakeLockSet.remove( Long.valueOf(nativeWakeLock));
    	
    	if( requesterName == null) {
    		Log.w("Release Platform wakelock : WARNING: wakeLockHandle [" + nativeWakeLock + "] is not recorded");
    	}else if( requesterName.isEmpty()){
    		Log.w("Release Platform wakelock : WARNING: wakeLockHandle [" + nativeWakeLock + "] has empty requesterName");
        } 
    	// An unknown or unnamed handle only logs a warning. The release is still scheduled.
    	if (mWakeLock != null)
    	{
	    	// The release is deferred so that the device stays awake until the native layer has
	    	// finished with the expiry.
	    	Runnable r = new Runnable()
	    			{
		    			@Override
		    			public void run()
		    			{
		    			      try
		    			      {  
		    			    	 // Management of the cumulated time the lock is Active :
		    			    	 //  -  The cumulated time is increased by the time passed
		    			    	 //     since the first wakelock was acquired.
		    			    	 //  -  The starting time is re-set to 0 to inform that no 
		    			    	 //     acquired wakelock is counted as Active.
		    			    	 mWakeLock.release();
		    			   		 // Update the acquired wake locks count.
		    			   		synchronized (PlatformServicesImpl.this)
		    			   		{
		    			   		int nAcquired = decAcquiredWakeLockCount();
		    			    	
		    			   		// Management of the cumulated time the lock is Active
		    			   		// If this is the last grant acquire, update in statistics
		    			    	if(nAcquired == 0 )
		    			    	{
		    			    		long lCurrentTimeInMsec = System.currentTimeMillis();                        
		    			                
		    			        	// Runs on the Handler's thread when the count reaches 0. The
		    			        	// time since the first acquire of the segment is closed into
		    			        	// the cumulative total.
		    			        	int lCurrentLockActiveTime = (int) (lCurrentTimeInMsec - mOMLockActiveStartTime);
		    			        	// A start time of 0 marks that no segment is open.
		    			        	mOMLockActiveStartTime = 0;
		    			        	
		    			        	mOMLockActiveCumulatedTime += lCurrentLockActiveTime;
		    			    	}
		    			    	}   	
		    			      }
		    			      catch(RuntimeException e)
		    			      {
		    			          // A reference-counted wake lock throws a RuntimeException when
		    			          // released more often than acquired. The counters are left
		    			          // unchanged in that case.
		    			          Log.e(TAG + "Attempt to release WakeLock that was not acquired");
		    			      }
		    			   
		    			  }// run
	    			};
	    			    			
	    	// mHandler was created in the constructor, so the release runs on that thread's Looper
	    	// after mWakeLockReleaseDelay ms.
	    	mHandler.postDelayed(r, mWakeLockReleaseDelay);
    	}
    }
    

    /**
     * Keeps track of wakelock acquires to ensure we do not release more locks than acquired
     */
    public synchronized int incAcquiredWakeLockCount()
    {
        mAcquireCount++;
        // Pre-increment returns the new count, so getWakeLock sees 1 exactly on the first
        // outstanding lock.
        return ++mAcquiredWakeLocks;
    }

    
    /**
     * Keeps track of wakelock acquires to ensure we do not release more locks than acquired
     */
    public synchronized int decAcquiredWakeLockCount()
    {
        mReleaseCount++;
        // Pre-decrement returns the new count, so 0 means the last outstanding lock was released.
        return --mAcquiredWakeLocks;
    }
    
    
    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.client.PlatformServices#setWakeLockReleaseDelay(int)
     */
    @Override
    public synchronized void setWakeLockReleaseDelay(int delay)
    {
    	// The value is in milliseconds. It applies only to releases scheduled after this call.
    	mWakeLockReleaseDelay = delay;
    }
    
    
    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.client.PlatformServices#reportDelays()
     */
    @Override
    public void reportDelays(long lBeforeReleaseWakeLock,long lSelectDiff, long lAfterSelect, long lGetWakeLockDiff)
    {
    	Log.d("reportDelays [" + lBeforeReleaseWakeLock + ", " + lSelectDiff + ", " + lAfterSelect  + ", " + lGetWakeLockDiff + "]" );    	
    }
    
    
    public boolean isHeld()
    {
         if( mWakeLock == null)
         {
        	 return false;
         }else
         {
        	 return mWakeLock.isHeld();
         }
    }
    
    /**
     * Log the details of the mWakeLockSet
     */
    @Override
    public synchronized void logPlatformCpuWakeLockDataDetails()
    {
    	StringBuilder lLogBuffer = new StringBuilder();
    	lLogBuffer.append( "PlatformWakeLock - Details of platform wakeLockSet: ");
        
    	int lSize = mWakeLockSet.size();          
        lLogBuffer.append( " size = ").append( lSize);
        
        lLogBuffer.append(" [lockhandle name] :");
        Set<Map.Entry<Long, String>> entries = mWakeLockSet.entrySet();
		for( Map.Entry<Long, String> entry : entries ) {			
			lLogBuffer.append( "[").append( entry.getKey()); 				
			String value = entry.getValue();
			lLogBuffer.append( " \"").append( value ).append("\"] ");        	
        }
        
		Log.d(lLogBuffer.toString());
    }
    
    
    /**
     * Requester names of the outstanding wake locks, keyed by wake lock handle
     */
    private final Map<Long, String> mWakeLockSet = new HashMap<Long, String>();
    
    /**
     * onAlarmFired is a hook directly to NGC to indicate that an alarm has expired.
     */
    @Override
    public void onAlarmFired(long alarmHandle)
    {
        boolean present;
        synchronized(this)
        {
            // The entry could be absent if it was cancelled before it expired
            PendingIntent intent = removeAlarm(alarmHandle);  
            // Add the alarm handle to the pool so it can be reused
            if (null != intent)
            {
                // The handle is recycled before the native callback runs, so the native layer may
                // arm a new alarm that reuses it.
                mAlarmHandlePool.add(alarmHandle);
                present = true;
            }else
            {
                present = false;
            }
            // Increase our alarm expire count for OM data reporting.   
            mAlarmExpiredCount++;
        }
        if(present)
        {
            // Turn on the WakeLock before making the native callback
        	String requesterName = "onAlarmFired";
            // The wake lock is taken before the native callback and its handle is passed down.
            // Without it the device could sleep in mid-callback.
            long wakeLockHandle = getWakeLock(requesterName); 
            alarmExpiryCallback(alarmHandle, wakeLockHandle);
        }
    }	

    
    /**
     * Native expiry hook. It receives the alarm handle and the wake lock handle acquired for this
     * expiry.
     */
    private native void alarmExpiryCallback(long alarmHandle, long wakeLockHandle);
  
}
