package com.jaltatia.clientservices.provider.localcontact.contact;

/**
 * Callback of a {@link ContactPictureRetrieverAsyncTask}: receives the picture of a contact.
 */
interface ContactPictureRetrievedCallback {
    /**
     * Called on a pool thread.
     *
     * @param contact        the native contact the picture is for.
     * @param pictureData    the picture, or null when there is none.
     * @param handlerContext the native context of the request.
     */
    void onContactPictureRetrieved(long contact, byte[] pictureData, long handlerContext);
}
