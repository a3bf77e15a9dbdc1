package com.jaltatia.clientservices.contact;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.Disposable;

import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Java side of a contact group whose data lives in native code. mNativeStorage links the two, and
 * most getters and operations are native methods.
 */
class ContactGroupImpl implements ContactGroup, Disposable{
    private final static String TAG = ContactGroupImpl.class.getSimpleName();

    /**
     * Zero means no native group is attached; this class only reads the field.
     */
    protected long mNativeStorage = 0;

    private int refCount = 0;

    static {
        // Runs once when the class is initialized, before any constructor or native instance
        // method of this class is reached.
        nativeInit();
    }

    /**
     * The name last read from native code.
     */
    private String mGroupName = null;

    private native String nativeGetName();

    private native void nativeDelete();

    private native void nativeFinalize();

    private static native void nativeInit();

    /**
     * Copy-on-write set: adding a listener twice keeps one entry. The callback loops iterate a
     * snapshot, so a listener may add or remove listeners during dispatch without a
     * ConcurrentModificationException.
     */
    private final CopyOnWriteArraySet<ContactGroupListener> mContactGroupListeners = new CopyOnWriteArraySet<ContactGroupListener>();

    public ContactGroupImpl(){
    }

    private boolean hasNativeContactGroup(){
        return this.mNativeStorage != 0;
    }

    @Override
    public void dispose() {
        // Skips the native delete when no native group is attached, and leaves mNativeStorage as
        // it is.
        if(hasNativeContactGroup())
            nativeDelete();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.jaltatia.clientservices.contact.ContactGroup#getName()
     */
    @Override
    public String getName() {
        // Read from native code on every call, so a rename shows once the engine reports it.
        mGroupName = nativeGetName();

        return mGroupName;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.jaltatia.clientservices.contact.ContactGroup#getGroupMembers()
     */
    @Override
    public native Collection<Contact> getGroupMembers();

    /*
     * (non-Javadoc)
     *
     * @see
     * com.jaltatia.clientservices.contact.ContactGroup#addContacts(java.util.Collection
     * , com.jaltatia.clientservices.contact.ContactGroupOperationCompletionHandler)
     */
    @Override
    public native void addContacts(Collection<Contact> cntCollection, ContactGroupOperationCompletionHandler handler);

    /*
     * (non-Javadoc)
     *
     * @see
     * com.jaltatia.clientservices.contact.ContactGroup#removeContacts(java.util.Collection
     * , com.jaltatia.clientservices.contact.ContactGroupOperationCompletionHandler)
     */
    @Override
    public native void removeContacts(Collection<Contact> cntCollection, ContactGroupOperationCompletionHandler handler);

    /*
     * (non-Javadoc)
     *
     * @see com.jaltatia.clientservices.contact.ContactGroup#addContactGroupListener(com.jaltatia.clientservices.contact.ContactGroupListener)
     */
    @Override
    public void addContactGroupListener(ContactGroupListener contactGroupListener) {
        mContactGroupListeners.add(contactGroupListener);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.jaltatia.clientservices.contact.ContactGroup#removeContactGroupListener(com.jaltatia.clientservices.contact.ContactGroupListener)
     */
    @Override
    public void removeContactGroupListener(ContactGroupListener contactGroupListener) {
        mContactGroupListeners.remove(contactGroupListener);

    }

    /*
     * (non-Javadoc)
     *
     * @see com.jaltatia.clientservices.contact.ContactGroup#renameGroup(java.lang.String, com.jaltatia.clientservices.contact.ContactGroupOperationCompletionHandler)
     */
    @Override
    public native void renameGroup(String groupName, ContactGroupOperationCompletionHandler handler);


    @Override
    public native Capability getAddContactCapability();

    @Override
    public native Capability getRemoveContactCapability();
    
    @Override
    public native Capability getRenameGroupCapability();

    /**
     * Plain int update, not atomic; concurrent callers must serialize.
     */
    private void incRef() {
        refCount++;
    }

    /**
     * Returns the count after decrementing, e.g. 1 becomes 0; nothing stops it from going below
     * zero.
     */
    private int decRef() {
        refCount--;
        return refCount;
    }

    /**
     * Indicates whether some other object is equal to this one.
     * <p>
     * The <code>equals</code> method implements an equivalence relation on
     * non-null object references:
     * <ul>
     * <li>It is <i>reflexive</i>: for any non-null reference value
     * <code>x</code>, <code>x.equals(x)</code> should return
     * <code>true</code>.
     * <li>It is <i>symmetric</i>: for any non-null reference values
     * <code>x</code> and <code>y</code>, <code>x.equals(y)</code>
     * should return <code>true</code> if and only if
     * <code>y.equals(x)</code> returns <code>true</code>.
     * <li>It is <i>transitive</i>: for any non-null reference values
     * <code>x</code>, <code>y</code>, and <code>z</code>, if
     * <code>x.equals(y)</code> returns <code>true</code> and
     * <code>y.equals(z)</code> returns <code>true</code>, then
     * <code>x.equals(z)</code> should return <code>true</code>.
     * <li>It is <i>consistent</i>: for any non-null reference values
     * <code>x</code> and <code>y</code>, multiple invocations of
     * <tt>x.equals(y)</tt> consistently return <code>true</code> or
     * consistently return <code>false</code>, provided no information used in
     * <code>equals</code> comparisons on the objects is modified.
     * <li>For any non-null reference value <code>x</code>,
     * <code>x.equals(null)</code> should return <code>false</code>.
     * </ul>
     * <p>
     * An equivalence relation partitions the elements it operates on into
     * <i>equivalence classes</i>; all the members of an equivalence class are
     * equal to each other. Members of an equivalence class are substitutable
     * for each other, at least for some purposes.
     *
     * @param obj
     *            the object to compare the current instance with
     * @return <code>true</code> iff the two objects are equal, <code>false</code> otherwise
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ContactGroupImpl)) {
            return false;
        }
        final ContactGroupImpl other = (ContactGroupImpl) obj;
        // Groups are equal when their names are equal, including when both names are null; nothing
        // else is compared. Calling getName here may trigger a native fetch on either object.
        if (getName() == null ? other.getName() != null : !getName().equals(
                other.getName())) {
            return false;
        }
        return true;
    }

    /**
     * Returns a hash code value for the object. This method is supported for
     * the benefit of hash tables such as those provided by
     * {@link java.util.HashMap}.
     * <p>
     * The general contract of <code>hashCode</code> is:
     * <ul>
     * <li>Whenever it is invoked on the same object more than once during an
     * execution of a Java application, the hashCode method must consistently
     * return the same integer, provided no information used in
     * <code>equals</code> comparisons on the object is modified. This integer
     * need not remain consistent from one execution of an application to
     * another execution of the same application.
     * <li>If two objects are equal according to the <code>equals</code> method,
     * then calling the <code>hashCode</code> method on each of the two objects
     * must produce the same integer result.
     * <li>It is <em>not</em> required that if two objects are unequal according
     * to the {@link java.lang.Object#equals(java.lang.Object)} method, then
     * calling the <code>hashCode</code> method on each of the two objects must
     * produce distinct integer results. However, the programmer should be aware
     * that producing distinct integer results for unequal objects may improve
     * the performance of hash tables.
     * </ul>
     * <p>
     * As much as is reasonably practical, the hashCode method defined by class
     * <code>Object</code> does return distinct integers for distinct objects.
     * (The hashCode may or may not be implemented as some function of an
     * object's memory address.)
     *
     * @return a hash code value for this object
     * @see java.lang.Object#equals(java.lang.Object)
     * @see java.lang.System#identityHashCode
     */
    @Override
    public int hashCode() {
        // Uses the same name as equals so equal groups hash alike; a null name hashes to 0.
        return getName() != null ? getName().hashCode() : 0;
    }



    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return TAG + "{ mName=" + getName() + "}";
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#finalize()
     */
    @Override
    protected void finalize() throws Throwable {
        // The native group is released before the superclass finalizer runs.
        dispose();
        super.finalize();
    }


    /************* Callback ***********/
    private void onContactsAdded(final Contact[] contacts) {
        for (ContactGroupListener contactGroupListener : mContactGroupListeners) {

            // Once any listener is registered, the array must be non-null for Arrays.asList. Each
            // listener receives a fixed-size view of the same array, so a write through set() is
            // seen by later listeners.
            contactGroupListener.onContactsAdded(this, Arrays.asList(contacts));
        }
    }

    private void onContactsRemoved(final Contact[] contacts) {
        for (ContactGroupListener contactGroupListener : mContactGroupListeners) {

            // Uses the same snapshot iteration and shared array view as onContactsAdded.
            contactGroupListener.onContactsRemoved(this, Arrays.asList(contacts));
        }
    }
}
