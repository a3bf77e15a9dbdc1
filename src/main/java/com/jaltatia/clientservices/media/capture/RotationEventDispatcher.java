/*
 * Registers one process-wide watcher with the system window manager, reached by reflection, and
 * passes each rotation change on to registered listeners. The singleton is built when the class
 * loads, so the watcher is registered once, and the initial rotation returned by watchRotation
 * becomes the cached value. Rotation callbacks arrive through dispatchRotationChanged, which
 * updates the cache and notifies listeners under the instance lock. addListener takes the same
 * lock and replays the cached rotation, so a new listener starts from the current state.
 * getRotationDegrees turns the Surface rotation constants into angles.
 */
package com.jaltatia.clientservices.media.capture;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.view.Display;
import android.view.IRotationWatcher;
import android.view.Surface;

import com.jaltatia.clientservices.media.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/*
 * Watches display rotation through the hidden window manager service and
 * dispatches rotation changes to registered listeners.
 */
public class RotationEventDispatcher {
    private static final Logger mLog = Logger.getInstance(RotationEventDispatcher.class);

    /**
     * Created eagerly at class load; if the constructor's setup fails, the instance still exists
     * but holds ROTATION_0 and receives no callbacks.
     */
    private static RotationEventDispatcher s_singleton = new RotationEventDispatcher();
    public static RotationEventDispatcher getSharedInstance() {
        return s_singleton;
    }

    private List<RotationEventListener> m_listeners = new ArrayList<>();
    /**
     * Last rotation seen, as a Surface.ROTATION_* constant; it stays ROTATION_0 if registration
     * fails.
     */
    private int m_displayRotationEnum = Surface.ROTATION_0;

    private RotationEventDispatcher() {
        try {
            ClassLoader classLoader = ClassLoader.getSystemClassLoader();

            // Fetches the window manager's raw binder through ServiceManager.getService, using the
            // service name "window".
            Class<?> ServiceManager = classLoader.loadClass("android.os.ServiceManager");
            Method getService = ServiceManager.getDeclaredMethod("getService", String.class);
            IBinder windowManagerServiceBinder = (IBinder) getService.invoke(null, "window");

            // Wraps the raw binder in the window manager interface so that watchRotation can be
            // looked up on the proxy's class.
            Class<?> IWindowManagerStub = classLoader.loadClass("android.view.IWindowManager$Stub");
            Method asInterface = IWindowManagerStub.getDeclaredMethod("asInterface", IBinder.class);

            IInterface windowManager = (IInterface) asInterface.invoke(null, windowManagerServiceBinder);

            // Each change the system reports is routed into dispatchRotationChanged.
            IRotationWatcher rotationWatcher = new IRotationWatcher.Stub(){
                @Override
                public void onRotationChanged(int displayRotationEnum) throws RemoteException {
                    dispatchRotationChanged(displayRotationEnum);
                }
            };

            //fall back to the watchRotation variant with an additional displayId param.
            try {
                // The one-argument form returns the current rotation, which seeds the cached
                // value.
                Method watchRotation = windowManager.getClass().getMethod("watchRotation", IRotationWatcher.class);
                m_displayRotationEnum = (Integer)watchRotation.invoke(windowManager, rotationWatcher);
                mLog.logW("RotationEventDispatcher", "watchRotation(listener) = enum: {0}", m_displayRotationEnum);
            }catch (NoSuchMethodException e){
                Method watchRotation = windowManager.getClass().getMethod("watchRotation", IRotationWatcher.class, int.class);
                // The two-argument form watches only the default display.
                m_displayRotationEnum = (Integer)watchRotation.invoke(windowManager, rotationWatcher, Display.DEFAULT_DISPLAY);
                mLog.logW("RotationEventDispatcher", "watchRotation(listener, DEFAULT_DISPLAY) = enum: {0}", m_displayRotationEnum);
            }

            mLog.logW("RotationEventDispatcher", "{0} degrees", getRotationDegrees(m_displayRotationEnum));
        }catch (Exception e){
            // Any reflection or remote failure is printed and swallowed, so construction never
            // throws.
            e.printStackTrace();
        }
    }

    /**
     * The new listener is told the cached rotation at once while the lock is held, so this cannot
     * interleave with a dispatch.
     */
    public synchronized void addListener(RotationEventListener listener) {
        m_listeners.add(listener);
        //Notify new listener with current rotation
        listener.onRotationChanged(m_displayRotationEnum);
    }

    public synchronized void removeListener(RotationEventListener listener) {
        m_listeners.remove(listener);
    }

    /**
     * Listeners are called in registration order, on the calling thread, while the lock is held.
     */
    protected synchronized void dispatchRotationChanged(int displayRotationEnum){
        m_displayRotationEnum = displayRotationEnum;
        mLog.logW("dispatchRotationChanged", "{0} degrees", getRotationDegrees(displayRotationEnum));
        for (RotationEventListener listener : m_listeners) {
            listener.onRotationChanged(displayRotationEnum);
        }
    }

    //mapping from Display.Rotation to angle
    //0=0 1=90 2=180 3=270
    public static int getRotationDegrees(int displayRotationEnum){
        // Values outside the four constants fall through and give 0; for example,
        // Surface.ROTATION_180 maps to 180.
        int displayRotationDegrees = 0;
        switch(displayRotationEnum) {
            case Surface.ROTATION_0:
                displayRotationDegrees = 0;
                break;

            case Surface.ROTATION_90:
                displayRotationDegrees = 90;
                break;

            case Surface.ROTATION_180:
                displayRotationDegrees = 180;
                break;

            case Surface.ROTATION_270:
                displayRotationDegrees = 270;
                break;
        }//switch

        return displayRotationDegrees;
    }//getRotationDegrees

}//RotationEventDispatcher
