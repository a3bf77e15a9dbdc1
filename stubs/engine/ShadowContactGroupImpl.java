// Stand-in for the native side of ContactGroupImpl: the engine's record of a group (its name and members),
// answering add, remove and rename with the caller's values.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.contact.Contact;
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

    static Object create(String name, Collection<Contact> contacts) {
        Object group = ShadowUserImpl.backed(Engine.create("com.jaltatia.clientservices.contact.ContactGroupImpl"));
        ShadowContactGroupImpl shadow = Shadow.extract(group);
        shadow.mName = name;
        if (contacts != null) {
            shadow.mMembers.addAll(contacts);
        }
        return group;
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
        mMembers.addAll(contacts);
        Engine.callback(mGroup, "onContactsAdded", from(Contact[].class, contacts.toArray(new Contact[0])));
        Engine.post(handler::onSuccess);
    }

    @Implementation
    protected void removeContacts(Collection<Contact> contacts, ContactGroupOperationCompletionHandler handler) {
        mMembers.removeAll(contacts);
        Engine.callback(mGroup, "onContactsRemoved", from(Contact[].class, contacts.toArray(new Contact[0])));
        Engine.post(handler::onSuccess);
    }

    @Implementation
    protected void renameGroup(String groupName, ContactGroupOperationCompletionHandler handler) {
        mName = groupName;
        Engine.post(handler::onSuccess);
    }
}
