/*
 * Looks up a contact's photo URIs in the Contacts table by id, reads the full-size photo through
 * an asset file descriptor, and falls back to the thumbnail blob when that yields nothing. The
 * result, or null, goes to the callback together with the contact handle and handler context. A
 * caller constructs the task and then calls executeTask, which queues it on a static thread pool
 * created by the first constructor call and shared by all later tasks. run performs the lookup on
 * a pool thread. postNullPicture reports a null picture without querying.
 */
package com.jaltatia.clientservices.provider.localcontact.contact;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;

import com.jaltatia.clientservices.base.App;
import com.jaltatia.clientservices.client.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * {@code Runnable} for retrieving pictures for {@code LocalContact}s
 */
class ContactPictureRetrieverAsyncTask implements Runnable {
    private final static String TAG = ContactPictureRetrieverAsyncTask.class.getSimpleName();
    private final static String GET_PICTURE_TAG = ".getPicture";
    private ContactPictureRetrievedCallback mCallback;

    /**
     * Shared by every instance; it is created by the first constructor call and never replaced.
     */
    private static ThreadPoolExecutor PictureRetrieverAsyncTaskExecutor = null;
    private static RejectedExecutionHandler rejectedExecutionHandlerRejectOld = new RejectedExecutionHandlerRejectOld();
    private Context mContext;
    private long mContact;
    private String mContactId;
    private long mHandlerContext;

    private static final String[] CONTACTS_PICTURES_PROJECTION_QUERY = new String[] {
            Contacts.PHOTO_URI, Contacts.PHOTO_THUMBNAIL_URI };

    ContactPictureRetrieverAsyncTask(Context context, ContactPictureRetrievedCallback callback, long contact,
                                     String contactId, long handlerContext) {
        mContext = context;
        mContact = contact;
        mContactId = contactId;
        mHandlerContext = handlerContext;
        mCallback = callback;
        if(PictureRetrieverAsyncTaskExecutor == null){
            // Keeps up to 5 threads, adds threads up to 10 only once 20 tasks are waiting, and
            // ends extra threads after 1 second idle; tasks that still do not fit go to
            // rejectedExecutionHandlerRejectOld.
            PictureRetrieverAsyncTaskExecutor = new ThreadPoolExecutor(5, 10, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(20), rejectedExecutionHandlerRejectOld);
        }
    }
    public void executeTask(){
        PictureRetrieverAsyncTaskExecutor.execute(this);
    }
    /**
     * Gives the callback the same null result that run delivers when no picture is found.
     */
    protected void postNullPicture() {
        mCallback.onContactPictureRetrieved(mContact, null, mHandlerContext);
    }

    private byte[] getPicture() {
        byte[] pictureData = null;

        Log.d(TAG + GET_PICTURE_TAG + ", for id contact :  " + mContactId);

        // Selects by _ID, so at most one contact row is expected; only the first row is read.
        String where = Contacts._ID + " = ?";

        Cursor cursor = mContext.getContentResolver().query(
                Contacts.CONTENT_URI,
                CONTACTS_PICTURES_PROJECTION_QUERY,
                where,
                new String[]{String.valueOf(mContactId)}, null);

        // A null cursor means no picture, and the callback receives null.
        if(cursor == null) {
            return null;
        }

        try {
            try {
                if(cursor.moveToFirst()){
                    int photoUriColumnID =
                            cursor.getColumnIndex(Contacts.PHOTO_URI);
                    String photoUriString = cursor.getString(photoUriColumnID);
                    if(photoUriString != null){
                        Uri photoUri = Uri.parse(photoUriString);
                        pictureData = getBigPicture(photoUri);
                    }

                    // The thumbnail is tried both when there is no photo URI and when reading the
                    // full photo returned nothing.
                    if (pictureData == null) //If BigPicture was not retrieved, get thumbnail
                    {
                        Log.e(TAG + GET_PICTURE_TAG + ", big picture unavailable, uri = "+photoUriString);

                        // If the thumbnail also yields nothing, pictureData stays null and run
                        // passes null to the callback.
                        int photoThumbnailUriColumnID =
                                cursor.getColumnIndex(Contacts.PHOTO_THUMBNAIL_URI);
                        String photoThumbnailUriString =
                                cursor.getString(photoThumbnailUriColumnID);
                        if(photoThumbnailUriString != null) {
                            Uri photoThumbnailUri = Uri.parse(photoThumbnailUriString);
                            pictureData = getThumbPicture(photoThumbnailUri);
                        }
                        //No picture was found
                        if (pictureData == null)
                            Log.e(TAG + GET_PICTURE_TAG + ", thumb picture unavailable, uri = "+photoThumbnailUriString);
                    }
                }
            } catch (Exception ex) {
                //Log the exception here
                Log.e(TAG + GET_PICTURE_TAG + ", unexpected error:" + ex.getMessage());
            }
        }
        finally {
            // The cursor is closed even when the inner catch has logged an error; whatever data
            // was read before the error is still returned.
            cursor.close();
        }

        return pictureData;
    }

    /**
     * Reads the Photo.PHOTO blob from the first row at the thumbnail URI; returns null if there is
     * no cursor or no row.
     */
    private byte[] getThumbPicture(Uri photoThumbnailUri) {
        Cursor pictureThumbnailDataCursor = mContext.getContentResolver().query(photoThumbnailUri,
                new String[]{Photo.PHOTO},
                null, null, null);
        if (pictureThumbnailDataCursor == null) {
            return null;
        }
        try {
            if (!pictureThumbnailDataCursor.moveToFirst()) {
                return null;
            }

            return pictureThumbnailDataCursor.getBlob(0);
        } finally {
            pictureThumbnailDataCursor.close();
        }
    }

    private byte[] getBigPicture(Uri photoUri) {
        byte[] pictureData = null;
        AssetFileDescriptor afd;
        InputStream pictureInputStream = null;

        try{
            try {
                // Opens read-only through the App context rather than mContext. Exceptions other
                // than IOException leave this method and are caught by getPicture's general catch.
                afd = App.getContext().getContentResolver().openAssetFileDescriptor(photoUri, "r");
                pictureInputStream = afd.createInputStream();

                if(pictureInputStream != null) {
                    // available() sets the buffer size. If it reports 1000 and reads return 600
                    // and then 400, the full array is kept; if the stream ends after 600, the
                    // array is trimmed to 600; if nothing is read, the result is null.
                    int available = pictureInputStream.available();
                    if(available > 0) {
                        // there is data, read all of it
                        pictureData = new byte[available];
                        int total = 0;
                        int count;
                        while (total < available
                                && (count = pictureInputStream.read(pictureData, total, available - total)) > 0) {
                            total += count;
                        }
                        if (total < available) {
                            pictureData = total > 0 ? Arrays.copyOf(pictureData, total) : null;
                        }
                    }
                }
            }
            catch(IOException e){
                Log.e(TAG + ".getBigPicture, IO error:" + e.getMessage());
            }
        }
        finally {
            // Only the stream is closed here, and a failure while closing is ignored so the data
            // already read is still returned.
            if (pictureInputStream!=null){
                try {
                    pictureInputStream.close();
                }
                catch (IOException e){
                    //nothing to do here...
                }
            }
        }

        return pictureData;
    }

    @Override
    public void run() {
        // Runs on a pool thread, so the callback is invoked once on that thread with the bytes, or
        // with null when no picture was found.
        byte[] pictureData = getPicture();
        mCallback.onContactPictureRetrieved(mContact, pictureData, mHandlerContext);
    }

}
