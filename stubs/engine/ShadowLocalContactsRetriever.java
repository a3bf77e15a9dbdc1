// Stand-in for the engine's device contacts provider: the engine creates LocalContactsRetriever, asks it to
// load the device's contacts and their pictures, and receives the contacts loaded, added, updated and
// removed, and the pictures, which are recorded here (they arrive on background threads).
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(className = ShadowLocalContactsRetriever.RETRIEVER)
public class ShadowLocalContactsRetriever {
    static final String RETRIEVER = "com.jaltatia.clientservices.provider.localcontact.contact.LocalContactsRetriever";

    /** Each list of contacts the engine received, by kind. */
    public final List<List<Object>> mAllRetrieved = new CopyOnWriteArrayList<>();
    public final List<List<Object>> mAdded = new CopyOnWriteArrayList<>();
    public final List<List<Object>> mUpdated = new CopyOnWriteArrayList<>();
    public final List<List<Object>> mRemoved = new CopyOnWriteArrayList<>();
    /** Each picture received: the picture bytes (or null), keyed by the engine's contact handle. */
    public final List<Object[]> mPictures = new CopyOnWriteArrayList<>();

    /** Creates the retriever and has it load the device's contacts, as the engine does. */
    public static Object load() {
        Object retriever = ShadowUserImpl.backed(Engine.create(RETRIEVER));
        ReflectionHelpers.callInstanceMethod(retriever, "loadLocalContacts");
        return retriever;
    }

    /** Asks for the picture of a contact, as the engine does, with its own handles for the contact and the request. */
    public static void retrievePicture(Object retriever, long contact, String contactId, long handlerContext) {
        ReflectionHelpers.callInstanceMethod(retriever, "startRetrievePicture", from(long.class, contact),
                from(String.class, contactId), from(long.class, handlerContext));
    }

    /** Stops following the device's contacts, as the engine does on shutdown. */
    public static void unregister(Object retriever) {
        ReflectionHelpers.callInstanceMethod(retriever, "unregisterObserver");
    }

    @Implementation
    protected void onAllContactsRetrieved(List<?> contacts) {
        mAllRetrieved.add(new ArrayList<Object>(contacts));
    }

    @Implementation
    protected void contactsAdded(List<?> contacts) {
        mAdded.add(new ArrayList<Object>(contacts));
    }

    @Implementation
    protected void contactsUpdated(List<?> contacts) {
        mUpdated.add(new ArrayList<Object>(contacts));
    }

    @Implementation
    protected void contactsRemoved(List<?> contacts) {
        mRemoved.add(new ArrayList<Object>(contacts));
    }

    @Implementation
    protected void contactsPictureRetrieved(long contact, byte[] pictureData, long handlerContext) {
        mPictures.add(new Object[] {contact, pictureData, handlerContext});
    }
}
