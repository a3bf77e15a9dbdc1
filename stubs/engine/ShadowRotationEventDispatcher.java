// Stand-in for the device's window manager rotation watcher behind RotationEventDispatcher, which Robolectric
// does not play (its hidden service classes cannot be loaded here): the dispatcher starts at ROTATION_0 with no
// watcher, as it does where the service is out of reach; a test delivers rotation changes as the watcher does,
// through dispatchRotationChanged. After each test the shared dispatcher is made anew, as in a new process.
package engine;

import com.jaltatia.clientservices.media.capture.RotationEventDispatcher;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

@Implements(RotationEventDispatcher.class)
public class ShadowRotationEventDispatcher {
    @RealObject
    private RotationEventDispatcher mReal;

    @Implementation
    protected void __constructor__() {
        Engine.set(mReal, "m_listeners", new ArrayList<>());
    }

    @Resetter
    public static void reset() {
        ReflectionHelpers.setStaticField(RotationEventDispatcher.class, "s_singleton",
                Engine.create(RotationEventDispatcher.class));
    }
}
