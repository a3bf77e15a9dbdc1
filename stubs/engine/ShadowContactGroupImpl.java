// Stand-in for the native side of ContactGroupImpl: the engine's record of a group (its name and members),
// answering add, remove and rename with the caller's values. A member is listed once; removing a contact that is
// not a member, adding one the store does not hold, or changing a deleted group fails with NOT_FOUND. A contact
// deleted from the store leaves its groups, and their listeners are told.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.CapabilityDenialReason;
import com.jaltatia.clientservices.contact.Contact;
import com.jaltatia.clientservices.contact.ContactError;
import com.jaltatia.clientservices.contact.ContactGroupOperationCompletionHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@Implements(className = "com.jaltatia.clientservices.contact.ContactGroupImpl")
public class ShadowContactGroupImpl {
    @RealObject
    private Object mGroup;
    private String mName;
    private final List<Contact> mMembers = new ArrayList<>();
    /** Whether the contact service's store still holds the group. */
    private boolean mHeld = true;

    static Object create(String name, Collection<Contact> contacts) {
        Object group = ShadowUserImpl.backed(Engine.create("com.jaltatia.clientservices.contact.ContactGroupImpl"));
        ShadowContactGroupImpl shadow = Shadow.extract(group);
        shadow.mName = name;
        if (contacts != null) {
            shadow.mMembers.addAll(shadow.newMembers(contacts));
        }
        return group;
    }

    /** The store deleted the group. */
    static void deleted(Object group) {
        ((ShadowContactGroupImpl) Shadow.extract(group)).mHeld = false;
    }

    /** The store deleted a contact: it leaves the group. */
    static void contactDeleted(Object group, Contact contact) {
        ShadowContactGroupImpl shadow = Shadow.extract(group);
        if (shadow.mMembers.remove(contact)) {
            Engine.callback(group, "onContactsRemoved", from(Contact[].class, new Contact[] {contact}));
        }
    }

    /** The given contacts that are not members yet, each once. */
    private List<Contact> newMembers(Collection<Contact> contacts) {
        List<Contact> added = new ArrayList<>();
        for (Contact contact : contacts) {
            if (!mMembers.contains(contact) && !added.contains(contact)) {
                added.add(contact);
            }
        }
        return added;
    }

    private static boolean stored(Collection<Contact> contacts) {
        for (Contact contact : contacts) {
            if (!((ShadowContactImpl) Shadow.extract(contact)).mStored) {
                return false;
            }
        }
        return true;
    }

    private static void answer(ContactGroupOperationCompletionHandler handler, boolean succeeded) {
        if (succeeded) {
            Engine.post(handler::onSuccess);
        } else {
            Engine.post(() -> handler.onError(ContactError.NOT_FOUND));
        }
    }

    @Implementation
    protected String nativeGetName() {
        return mName;
    }

    @Implementation
    protected Collection<Contact> getGroupMembers() {
        return new ArrayList<>(mMembers);
    }

    @Implementation
    protected void addContacts(Collection<Contact> contacts, ContactGroupOperationCompletionHandler handler) {
        if (!mHeld || !stored(contacts)) {
            answer(handler, false);
            return;
        }
        List<Contact> added = newMembers(contacts);
        mMembers.addAll(added);
        if (!added.isEmpty()) {
            Engine.callback(mGroup, "onContactsAdded", from(Contact[].class, added.toArray(new Contact[0])));
        }
        answer(handler, true);
    }

    @Implementation
    protected void removeContacts(Collection<Contact> contacts, ContactGroupOperationCompletionHandler handler) {
        if (!mHeld || !mMembers.containsAll(contacts)) {
            answer(handler, false);
            return;
        }
        mMembers.removeAll(contacts);
        Engine.callback(mGroup, "onContactsRemoved", from(Contact[].class, contacts.toArray(new Contact[0])));
        answer(handler, true);
    }

    @Implementation
    protected void renameGroup(String groupName, ContactGroupOperationCompletionHandler handler) {
        if (mHeld) {
            mName = groupName;
        }
        answer(handler, mHeld);
    }

    /** Allowed while the store holds the group and, for removing, it has members; else INVALID_STATE. */
    private Capability capability(boolean possibleNow) {
        return mHeld && possibleNow ? new Capability() : new Capability(CapabilityDenialReason.INVALID_STATE);
    }

    @Implementation
    protected Capability getAddContactCapability() {
        return capability(true);
    }

    @Implementation
    protected Capability getRemoveContactCapability() {
        return capability(!mMembers.isEmpty());
    }

    @Implementation
    protected Capability getRenameGroupCapability() {
        return capability(true);
    }
}
