package com.jaltatia.clientservices.provider.systemeventsmonitor;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.jaltatia.clientservices.base.App;
import com.jaltatia.clientservices.client.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Watches activity lifecycle callbacks and touches to report app visibility, user activity and
 * device power-off to the native layer. Starts in the stopped state, and nothing is reported until
 * start() clears mStopped.
 */
class SystemEventsMonitorImpl implements Application.ActivityLifecycleCallbacks {

    /**
     * No Java code here reads or writes this field.
     */
    @SuppressWarnings("unused")
    private long mNativeStorage;

    /*
     * Constants
     */

    /** How long do we wait after app activity goes to the not-visible state before we notify the native layer
     *  that the app is not visible. 
     */
    private static final long DELAY_BEFORE_REPORTING_NOT_VISIBLE_MS = 5000;
    
    
    /*
     * Fields
     */

    /** Handler used to delay the notification that the app went not-visible */
    private final Handler mNotVisibleDelayHandler = new Handler(Looper.getMainLooper());

    /** Notifier used to delay and coalesce the notification that the app went not-visible is there
     *  was a short alternative activity that may have caused the change.
     */
    private Runnable mNotVisibleNotifier;

    /** True if our app is visible. */
    private boolean mVisible = true;

    /** True if user is active (i.e. interacting with the app by touch) */
    private boolean mUserActive = true;
    
    /** True if the system was stopped */
    private boolean mStopped = true;
    
    
    /*
     * Device shutdown handling: the ACTION_SHUTDOWN and QUICKBOOT_POWEROFF broadcasts are
     * forwarded to the native layer.
     */

    BroadcastReceiver mReceiver = null;

    private static final String QUICKBOOT_POWEROFF = "android.intent.action.QUICKBOOT_POWEROFF";

    /** Views added to each activity that extract screen touch events */
    private final Map<Class<? extends Activity>, View> mTouchDetectorViews = new HashMap<Class<? extends Activity>, View>();

    private void attachTouchDetectorViewIfNotPresent(Activity activity) {
        // Keyed by activity class, not instance. A second live instance of the same class gets no
        // view of its own, and destroying either instance drops the class's entry.
        if (!mTouchDetectorViews.containsKey(activity.getClass())) {
            /*
             * Attach an empty view to the window so we can be notified of user touches.
             */
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(0, // Have zero width 
                    0, // Have zero height
                    0, // Have zero x position
                    0, // Have zero y position
                    WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT); //This adds the view to the main application window
            // The view is given its own zero-size window. FLAG_WATCH_OUTSIDE_TOUCH makes it
            // receive ACTION_OUTSIDE for touches elsewhere. NOT_TOUCH_MODAL lets those touches
            // reach the windows behind, and NOT_FOCUSABLE leaves input focus with the activity.
            WindowManager windowManager = activity.getWindowManager();

            View view = new View(activity);
            Log.d("SystemEventsMonitorImpl.attachTouchDetectorView(): Created view for activity "
                    + activity.getClass());
            view.setOnTouchListener(new TouchNotifier());
            windowManager.addView(view, layoutParams);
            mTouchDetectorViews.put(activity.getClass(), view);
        } else {
            Log.d("SystemEventsMonitorImpl.attachTouchDetectorView(): Found existing view for activity "
                    + activity.getClass());
        }
    }
    
    
    /*
     * Getters.
     */
    boolean isApplicationVisible() {
    	return mVisible;
    }
    
    /*
     * Other methods.
     */

    /**
     * Start receiving notifications
     */
    void start() {
        Log.w("SystemEventsMonitorImpl.start()");
        // Should be called from the mutex protected area
        synchronized(this) {
            // Without an application the call returns and mStopped stays true.
            if (App.get() == null) {
                return;
            }
            mStopped = false;
            
            /* For getting notified of user activity */
            App.get().registerActivityLifecycleCallbacks(this);
            
            final String SHUTDOWN_ACTION = "android.intent.action.ACTION_SHUTDOWN";
            
            // Registered only once per start; stop() clears mReceiver so that a later start()
            // registers it again.
            if (mReceiver == null) {
                mReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String action = intent.getAction();
                        if (SHUTDOWN_ACTION.equals(action) || QUICKBOOT_POWEROFF.equals(action)) {
                            Log.w("SystemEventsMonitorImpl.notifyDevicePowerOff()");
                            
                            // Use the mutex to make the whole thing atomic
                            synchronized (SystemEventsMonitorImpl.this) {
                                // Checked under the lock that stop() holds, so a broadcast handled
                                // after stop() reports nothing.
                                if (!mStopped) {
                                    nativeNotifyDevicePowerOff();
                                }                            
                            }
                        }
                    }
                };
                
                IntentFilter filter = new IntentFilter(SHUTDOWN_ACTION);
                filter.addAction(QUICKBOOT_POWEROFF);
                App.get().registerReceiver(mReceiver, filter);
            }
        }
    }
    
    /**
     * Stop receiving notifications
     */
    void stop() {
        Log.w("SystemEventsMonitorImpl.stop()");
        
        // Should be called from the mutex-protected area
        synchronized(this) {
            if (App.get() == null) {
                return;
            }
            // Set first, so the lifecycle, touch and timer paths see the stopped state before
            // teardown finishes.
            mStopped = true;
            
            // The pending not-visible report is cancelled so it cannot fire after stop().
            if (mNotVisibleNotifier != null) {
                mNotVisibleDelayHandler.removeCallbacks(mNotVisibleNotifier);
                mNotVisibleNotifier = null;
            }

            if (mReceiver != null) {
                App.get().unregisterReceiver(mReceiver);
                mReceiver = null;
            }

            // Removing the views and unregistering the callbacks are posted to the main thread and
            // run after the lock is released. Callbacks arriving before then see mStopped true.
            Handler uiHandler = new Handler(Looper.getMainLooper());
            Runnable r = new Runnable() {
                // Obtained from the application context when the Runnable is built, on the thread
                // that called stop().
                private final WindowManager mWindowManager = (WindowManager) App.getContext().getSystemService(
                        Context.WINDOW_SERVICE);

                @Override
                public void run() {
                    /*
                     * Everything is done from the UI thread because we may need to call WindowManager.removeView().
                     */

                    App.get().unregisterActivityLifecycleCallbacks(SystemEventsMonitorImpl.this);

                    for (Map.Entry<Class<? extends Activity>, View> entry : mTouchDetectorViews.entrySet()) {
                        View view = entry.getValue();
                        mWindowManager.removeView(view);
                        Log.d("SystemEventsMonitorImpl.stop(): View removed from activity " + entry.getKey());
                    }

                    mTouchDetectorViews.clear();
                }
            };

            uiHandler.post(r);
        }
    }


    /*
     * Overrides
     */

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // mStopped is read without the lock here.
        Log.d("SystemEventsMonitorImpl.onActivityCreated(): stopped=" + mStopped);

        if (!mStopped) {
            /* Start attaching a view to the window so we can be notified user touches. */
            attachTouchDetectorViewIfNotPresent(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The view is removed even after stop(), so a destroyed activity never keeps its view in
        // the map.
        View view = mTouchDetectorViews.remove(activity.getClass());

        Log.d("SystemEventsMonitorImpl.onActivityDestroyed()");

        if (view != null) {
            WindowManager windowManager = activity.getWindowManager();
            // Removed synchronously, while the activity's window manager is still usable.
            windowManager.removeViewImmediate(view);
            Log.d("SystemEventsMonitorImpl.onActivityDestroyed(): View removed from activity "
                    + activity.getClass());
        } else {
            Log.d("SystemEventsMonitorImpl.onActivityDestroyed(): No view found for activity "
                    + activity.getClass());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d("SystemEventsMonitorImpl.onActivityPaused(): stopped=" + mStopped);

        if (!mStopped) {
            // A pause only schedules a delayed report. A resume within
            // DELAY_BEFORE_REPORTING_NOT_VISIBLE_MS cancels it, so switching between this app's
            // activities reports nothing.
            notifyNotVisible();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle currentState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d("SystemEventsMonitorImpl.onActivityResumed(): stopped=" + mStopped);

        if (!mStopped) {
            attachTouchDetectorViewIfNotPresent(activity);
            // The view is attached before the visibility report, so touches are caught from the
            // moment the app is visible.
            notifyVisible(activity);
        }
    }

    /**
     * Cancels the not-visible notifier, 
     * sets mVisible = true and notifies the native layer only if
     * mVisible was false before. Otherwise it leaves mVisible un-touched. 
     */
    private void notifyVisible(Activity activity) {
        Log.d("SystemEventsMonitorImpl.notifyVisible()");

        synchronized(this) {
            // Should be called from the mutex protected area
            if (!mStopped) {
                if (mNotVisibleNotifier != null) {
                    mNotVisibleDelayHandler.removeCallbacks(mNotVisibleNotifier);
                    mNotVisibleNotifier = null;
                }

                // Only the transition is reported; repeated resumes while already visible do not
                // notify again.
                if (!mVisible) {
                    mVisible = true;
                    nativeNotifyApplicationVisible();
                }
            }
        }
    }
    
    /**
     * Starts a delayed notifier of the app being not-visible.
     * 
     * If a notifier is already pending, this method does nothing.
     * 
     * When the delay period runs out and the notifier has not been cancelled in the meantime
     * this class will notify the native layer that the app is not visible.
     */
    private void notifyNotVisible() {
        Log.d("SystemEventsMonitorImpl.startNotVisibleNotifier()");

        synchronized(this) {
            // Should be called from the mutex protected area
            if (!mStopped && mVisible) {
                // A notifier that is already pending is kept, so the 5000 ms count starts at the
                // first pause, not the latest one.
                if (mNotVisibleNotifier == null) {
                    mNotVisibleNotifier = new Runnable() {
                        @Override
                        public void run() {
                            Log.d("SystemEventsMonitorImpl.mNotVisibleNotifier.run(): App is no longer visible");
                            mVisible = false;
                            // Cleared so that the first touch after the app is visible again
                            // reports user activity.
                            mUserActive = false;
                            mNotVisibleNotifier = null;
                            
                            // Keep it atomic with the start() and stop()
                            synchronized(SystemEventsMonitorImpl.this) {
                                // Rechecked under the lock because stop() may have run after this
                                // Runnable was posted.
                                if (!mStopped) {
                                    nativeNotifyApplicationNotVisible();
                                }
                            }
                        }
                    };
    
                    // Runs on the main looper 5000 ms later unless notifyVisible() or stop()
                    // removes it first.
                    mNotVisibleDelayHandler.postDelayed(mNotVisibleNotifier, DELAY_BEFORE_REPORTING_NOT_VISIBLE_MS);
                }
            }
        }
    }

    private class TouchNotifier implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent ev) {
            /*
             * We get touch events even when our app is in the background so we need to subtract background
             * events by filtering them out.
             */
            if (mVisible && !mUserActive) {
                synchronized(SystemEventsMonitorImpl.this) {
                    // Should be called from the mutex protected area
                    if (!mStopped) {                    
                        Log.d("SystemEventsMonitorImpl.TouchNotifier.notifyUserActive()");
                        mUserActive = true;
                        nativeNotifyUserActive();
                    }
                }
            }
            // False leaves the event unconsumed, so it still reaches the app's own views.
            return false;
        }
    }

    
    /*
     * Native functions
     */
    private native void nativeNotifyUserActive();

    private native void nativeNotifyApplicationVisible();

    private native void nativeNotifyApplicationNotVisible();

    private native void nativeNotifyDevicePowerOff();
}
