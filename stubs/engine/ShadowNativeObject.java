// Stand-in for the native side of NativeObject, the base of the Java objects that a native engine object
// backs: destroy releases that object, which asks nothing more of the Java side. The stand-ins of objects
// whose engine answers their destroy extend this one and play it.
package engine;

import com.jaltatia.clientservices.media.gui.NativeObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeObject.class)
public class ShadowNativeObject {
    @Implementation
    protected void destroy() {
    }
}
