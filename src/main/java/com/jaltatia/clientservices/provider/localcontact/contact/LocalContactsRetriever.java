/*
 * Loads all local contacts once, passes them and later changes to native code through the declared
 * native methods, and loads contact pictures on request. After the first full load it builds the
 * observer's version baseline step by step and only then registers the observer, so change
 * detection starts from the loaded state. unregisterObserver sets a shutdown flag that stops
 * further native calls and removes the observer. Delivery, baseline steps, registration and
 * teardown all take reentrantLock, so they do not run at the same time.
 */
package com.jaltatia.clientservices.provider.localcontact.contact;

import android.provider.ContactsContract;

import com.jaltatia.clientservices.base.App;
import com.jaltatia.clientservices.client.Log;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The Class LocalContactsRetriever. The class loads the contacts from the local device contacts and notifies about changes
 */

class LocalContactsRetriever {

    private volatile ContactsContentObserver contactsContentObserver;
    private long mNativeStorage;
    /**
     * Once set, this flag stops callbacks from forwarding results to the native methods.
     */
    private volatile boolean mShutdownInProgress = false;
    private final Object lock = new Object();
    /**
     * Guards the native calls and every read or change of contactsContentObserver.
     */
    Lock reentrantLock = new ReentrantLock();


    public LocalContactsRetriever() {
        contactsContentObserver = new ContactsContentObserver(this);
    }

    /**
     * These methods are implemented in native code; ContactsContentObserver calls the added,
     * updated and removed methods.
     */
    native void onAllContactsRetrieved(final List<ContactItem> contacts);

    native void contactsAdded(final List<ContactItem> contacts);

    native void contactsUpdated(final List<ContactItem> contacts);

    native void contactsRemoved(final List<ContactItem> contacts);

    native void contactsPictureRetrieved(long contact, final byte[] pictureData, long handlerContext);

    void loadLocalContacts() {

        // Runs on the retrieval task's worker thread, once, because the full load uses no id
        // filter.
        ContactsRetrievedCallback callaback = new ContactsRetrievedCallback() {
            @Override
            public void onContactsRetrieved(List<ContactItem> contacts) {
                // The shutdown check and the native delivery happen under one lock, so
                // unregisterObserver cannot finish between them.
                reentrantLock.lock();
                try {
                    if(mShutdownInProgress)
                        return;

                    onAllContactsRetrieved(contacts);
                } finally {
                    reentrantLock.unlock();
                }

                // Synchronize variable in case of concurrent read/write in unregisterObserver function
                reentrantLock.lock();
                try {
                    ContactsContentObserver observer = contactsContentObserver;
                    if(observer != null){
                        // Must run before the nextContactVersion loop, which reads the cursor
                        // opened here.
                        observer.prepareCursor();
                    }
                } finally {
                    reentrantLock.unlock();
                }

                boolean finished = false;
                // The lock is taken again for each step, so unregisterObserver can get in between
                // contacts instead of waiting for the whole walk. If the observer has been
                // removed, the walk stops and registration is skipped.
                while(!finished) {
                    reentrantLock.lock();
                    try{
                        ContactsContentObserver observer = contactsContentObserver;
                        if(observer == null){
                            return;
                        }
                        finished = observer.nextContactVersion();
                    } finally {
                        reentrantLock.unlock();
                    }
                }

                reentrantLock.lock();
                try{
                    ContactsContentObserver observer = contactsContentObserver;
                    // Registers only after the baseline is complete; notifyForDescendants is true,
                    // so changes under Contacts.CONTENT_URI also trigger onChange.
                    if(observer != null && !mShutdownInProgress){
                        App.getContext().getContentResolver()
                                .registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true,
                                        observer);
                    }
                }
                finally {
                    reentrantLock.unlock();
                }
            }
        };

        // The full load runs on a background thread; loadLocalContacts returns before any contacts
        // are delivered.
        new ContactRetrieverAsyncTask(App.getContext(), callaback).executeTask();
    }

    void startRetrievePicture(long contact, String contactId, long handlerContext) {

        ContactPictureRetrievedCallback callback = new ContactPictureRetrievedCallback() {
            @Override
            public void onContactPictureRetrieved(long contact, byte[] pictureData, long handlerContext) {
                reentrantLock.lock();
                try {
                    if(!mShutdownInProgress)
                        contactsPictureRetrieved(contact, pictureData, handlerContext);
                } finally {
                    reentrantLock.unlock();
                }
            }
        };

        // A failure to create or start the picture task is only logged; the caller is not told.
        try {
            new ContactPictureRetrieverAsyncTask(App.getContext(), callback,
                    contact, contactId, handlerContext).executeTask();
        } catch (Exception e) {
			Log.e("LocalContactsRetriever.startRetrievePicture, error:"+ e.getMessage());
        }

    }

    void unregisterObserver() {
        // Set before waiting for the lock, so callbacks that take the lock afterwards skip their
        // native calls.
        mShutdownInProgress = true;
        mNativeStorage = 0;
        try {

            // Waits up to 3 seconds for any running step or delivery. If the lock cannot be taken,
            // the observer is unregistered and cleared without it.
            if(!reentrantLock.tryLock(3, TimeUnit.SECONDS)){
                if(contactsContentObserver != null){
                    Log.e("LocalContactsRetriever.unregisterObserver took more than 3 seconds");
                    App.getContext().getContentResolver().unregisterContentObserver(contactsContentObserver);
                    contactsContentObserver = null;
                }else{
                    Log.d("LocalContactsRetriever.unregisterObserver contactContentObserver is null");
                }
                return;
            }
            try{

                if(contactsContentObserver != null){
					Log.d("LocalContactsRetriever.unregisterObserver");
                    App.getContext().getContentResolver().unregisterContentObserver(contactsContentObserver);
                    contactsContentObserver = null;
		        }else{
		            Log.d("LocalContactsRetriever.unregisterObserver contactContentObserver is null");
		        }

            }finally {
                reentrantLock.unlock();
            }
        } catch (InterruptedException e) {
            // An interrupt while waiting is printed, and the observer stays registered.
            e.printStackTrace();
        }
    }


}
