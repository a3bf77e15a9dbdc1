/*
 * Wraps one native attachment instance, reached through the handle in mNativeStorage, and exposes
 * it through the Attachment interface. Every getter, setter, download and capability query first
 * checks that the handle is non-zero and then delegates to the matching native method; without a
 * handle each call returns a fixed fallback such as an empty string, false, -1, DRAFT_ERROR, null
 * or an INVALID_STATE capability. Change notifications reach registered listeners through the
 * private onMessaging* methods. The class runs nativeInit once when it is loaded, and dispose or
 * finalize releases the native instance.
 */
package com.jaltatia.clientservices.messaging.impl;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.CapabilityDenialReason;
import com.jaltatia.clientservices.common.Disposable;
import com.jaltatia.clientservices.messaging.AsynchDataProgress;
import com.jaltatia.clientservices.messaging.Attachment;
import com.jaltatia.clientservices.messaging.AttachmentListener;
import com.jaltatia.clientservices.messaging.MessagingCompletionHandler;
import com.jaltatia.clientservices.messaging.MessagingError;
import com.jaltatia.clientservices.messaging.MessagingException;
import com.jaltatia.clientservices.messaging.enums.AttachmentStatus;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

class AttachmentImpl implements Attachment, Disposable{
    
    /* contains native object information - this container object encapsulates actual native instance */
    private long                   mNativeStorage         = 0;
    /**
     * Listeners are kept in a CopyOnWriteArraySet, so registering the same listener twice keeps
     * one entry, and each notification loop walks a snapshot in insertion order, which lets a
     * listener add or remove listeners from inside its callback without disturbing the loop in
     * progress.
     */
    private final Set<AttachmentListener> mListeners     = new CopyOnWriteArraySet<AttachmentListener>();

    /**
     * A handle of zero means no native instance is attached; every public operation below uses
     * this check to choose between the native call and its fallback value.
     */
    private boolean hasNativeAttachment(){
        return (mNativeStorage != 0);
    }

    @Override
    public void addListener(AttachmentListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeListener(AttachmentListener listener) {
        mListeners.remove(listener);        
    }

    /**
     * With no native instance the id is the empty string rather than null, so callers can compare
     * it without a null check; getMessageId, getName, getMimeType and getLocation follow the same
     * rule.
     */
    @Override
    public String getId(){
        String result = "";
        if(hasNativeAttachment()){
            result = nativeGetId();
        }

        return result;
    }

    @Override
    public String getMessageId(){
        String result = "";
        if(hasNativeAttachment()){
            result = nativeGetMessageId();
        }

        return result;
    }

    @Override
    public String getName(){
        String result = "";
        if(hasNativeAttachment()){
            result = nativeGetName();
        }

        return result;
    }

    @Override
    public String getMimeType(){
        String result = "";
        if(hasNativeAttachment()){
            result = nativeGetMimeType();
        }

        return result;
    }

    @Override
    public boolean isThumbnail(){
        boolean result = false;
        if(hasNativeAttachment()){
            result = nativeIsThumbnail();
        }

        return result;
    }


    /**
     * -1 is returned when there is no native instance, which keeps it apart from a real duration
     * of zero; getSize uses the same -1 fallback.
     */
    @Override
    public int getDuration(){
        int result = -1;
        if(hasNativeAttachment()){
            result = nativeGetDuration();
        }

        return result;
    }

    @Override
    public long getSize(){
        long result = -1;
        if(hasNativeAttachment()){
            result = nativeGetSize();
        }

        return result;
    }


    @Override
    public String getLocation(){
        String result = "";
        if(hasNativeAttachment()){
            result = nativeGetLocation();
        }

        return result;
    }

    @Override
    public AttachmentStatus getStatus(){
        // Without a native instance the status is reported as DRAFT_ERROR, so a detached object
        // never looks like a usable attachment.
        AttachmentStatus result = AttachmentStatus.DRAFT_ERROR;
        if(hasNativeAttachment()){
            result = nativeGetStatus();
        }

        return result;
    }

    @Override
    public boolean isGeneratedContent(){
        boolean result = false;
        if(hasNativeAttachment()){
            result = nativeIsGeneratedContent();
        }

        return result;
    }

    /**
     * Both names give the same result because this method only calls consume.
     */
    @Override
    public String getLocationForConsumption(){
        return consume();
    }

    /**
     * Returns the empty string when no native instance exists; otherwise the location comes from
     * nativeConsume.
     */
    @Override
    public String consume(){
        String result = "";
        if(hasNativeAttachment()){
            result = nativeConsume();
        }

        return result;
    }

    /**
     * When there is no native instance the request is dropped and the completion handler is never
     * called, neither onSuccess nor onError; the other setters below behave the same way.
     */
    @Override
    public void setName(String name, MessagingCompletionHandler completionHandler){
    	
        if(hasNativeAttachment()){
            nativeSetName(name, completionHandler);
        }
    }

    @Override
    public void setThumbnail(boolean isThumbnail, MessagingCompletionHandler completionHandler){
        if(hasNativeAttachment()){
            nativeSetThumbnail(isThumbnail, completionHandler);
        }
    }

    @Override
    public void setGeneratedContent(boolean isGeneratedContent, MessagingCompletionHandler completionHandler){
        if(hasNativeAttachment()){
            nativeSetGeneratedContent(isGeneratedContent, completionHandler);
        }
    }

    @Override
    public void setLocation(String location, MessagingCompletionHandler completionHandler){
        if(hasNativeAttachment()){
            nativeSetLocation(location, completionHandler);
        }
    }


    @Override
    public void setMimeType(String mimeType, MessagingCompletionHandler messagingCompletionHandler) {
        if (hasNativeAttachment()) {
            nativeSetMimeType(mimeType, messagingCompletionHandler);
        }
    }
    
    /**
     * Returns null when there is no native instance, so callers must check the result before
     * tracking progress; the completion handler is not called in that case.
     */
    @Override
    public AsynchDataProgress download(String destinationFilepath, MessagingCompletionHandler completionHandler) {
    	
    	if (hasNativeAttachment()){
    		return nativeDownload(destinationFilepath, completionHandler);
    	}
    	
    	return null;
    	
    }
    
    
    /**
     * A detached object reports every capability as denied with INVALID_STATE instead of asking
     * native code; the other capability getters below follow the same pattern.
     */
    @Override
    public Capability getUpdateNameCapability() {
        Capability result;
        if(hasNativeAttachment()){
            result = nativeGetUpdateNameCapability();
        }else{
            result = new Capability(CapabilityDenialReason.INVALID_STATE);
        }

        return result;
    }

    @Override
    public Capability getUpdateThumbnailCapability() {
        Capability result;
        if(hasNativeAttachment()){
            result = nativeGetUpdateThumbnailCapability();
        }else{
            result = new Capability(CapabilityDenialReason.INVALID_STATE);
        }

        return result;
    }

    @Override
    public Capability getUpdateGeneratedContentCapability() {
        Capability result;
        if(hasNativeAttachment()){
            result = nativeGetUpdateGeneratedContentCapability();
        }else{
            result = new Capability(CapabilityDenialReason.INVALID_STATE);
        }

        return result;
    }

    @Override
    public Capability getUpdateLocationCapability() {
        Capability result;
        if(hasNativeAttachment()){
            result = nativeGetUpdateLocationCapability();
        }else{
            result = new Capability(CapabilityDenialReason.INVALID_STATE);
        }

        return result;
    }

    @Override
    public Capability getUpdateMimeTypeCapability() {
        Capability result;
        if (hasNativeAttachment()) {
            result = nativeGetUpdateMimeTypeCapability();
        } else {
            result = new Capability(CapabilityDenialReason.INVALID_STATE);
        }

        return result;
    }

    @Override
    public Capability getDownloadCapability() {
        Capability result;
        if(hasNativeAttachment()){
            result = nativeGetDownloadCapability();
        }else{
            result = new Capability(CapabilityDenialReason.INVALID_STATE);
        }

        return result;
    }

    @Override
    public Capability getConsumeCapability() {
        Capability result;
        if(hasNativeAttachment()){
            result = nativeGetConsumeCapability();
        }else{
            result = new Capability(CapabilityDenialReason.INVALID_STATE);
        }

        return result;
    }

    @Override
    public Capability getRemoveCapability() {
        Capability result;
        if(hasNativeAttachment()){
            result = nativeGetRemoveCapability();
        }else{
            result = new Capability(CapabilityDenialReason.INVALID_STATE);
        }

        return result;
    }


    /**
     * Passes this attachment and the new name to each registered listener in turn; the notifiers
     * that follow do the same for their own property, and a listener that throws stops delivery to
     * the listeners after it.
     */
    private void onMessagingAttachmentNameChanged(String newName) {
        for (AttachmentListener listener : mListeners) {
            listener.onAttachmentNameChanged(this, newName);
        }
    }

    private void onMessagingAttachmentThumbnailChanged( boolean newThumbnail) {
        for (AttachmentListener listener : mListeners) {
	    listener.onAttachmentThumbnailChanged(this, newThumbnail);
        }
    }

    private void onMessagingAttachmentGeneratedContentChanged(boolean newIsGeneratedContent) {
        for (AttachmentListener listener : mListeners) {
	    listener.onAttachmentGeneratedContentChanged(this, newIsGeneratedContent);
        }
    }

    private void onMessagingAttachmentLocationChanged(String newLocation) {
        for (AttachmentListener listener : mListeners) {
	    listener.onAttachmentLocationChanged(this, newLocation);
        }
    } 

    private void onMessagingAttachmentMimeTypeChanged(String newMimeType) {
        for (AttachmentListener listener:mListeners) {
            listener.onAttachmentMimeTypeChanged(this, newMimeType);
        }
    }

    private void onMessagingAttachmentStatusChanged(AttachmentStatus newStatus) {
	for (AttachmentListener listener : mListeners) {
	    listener.onAttachmentStatusChanged(this, newStatus);
	}
    }

    /**
     * Carries no payload, so listeners must query the capability getters again to learn what
     * changed.
     */
    private void onMessagingAttachmentCapabilitiesChanged() {
        for (AttachmentListener listener : mListeners) {
	    listener.onAttachmentCapabilitiesChanged(this);
        }
    }

    /**
     * A null handler is accepted and simply skipped, so callers may start operations without
     * asking for completion.
     */
    private void handleSuccess(MessagingCompletionHandler messagingCompletionHandler){
        if(messagingCompletionHandler != null){
            messagingCompletionHandler.onSuccess();
        }
    }

    /**
     * The MessagingError is wrapped in a new MessagingException before it is passed to onError; a
     * null handler is skipped.
     */
    private void handleError(MessagingError error, MessagingCompletionHandler messagingCompletionHandler){
        if(messagingCompletionHandler != null){
            messagingCompletionHandler.onError(new MessagingException(error));
        }
    }


    static{
        // Runs once when the class is initialized, before any instance can call the other native
        // methods.
        nativeInit();
    }

    private static native void nativeInit();

    /**
     * Only calls nativeDelete when a handle exists, so disposing an object that never had a native
     * instance does nothing.
     */
    @Override
    public void dispose() {
        if (hasNativeAttachment()) {
            nativeDelete();
        }
    }
    /**
     * Calls dispose when the object is garbage collected, so the native instance is released even
     * if the owner never disposed it; the superclass finalize still runs afterwards.
     */
    @Override
    protected void finalize() throws Throwable{
        dispose();
        super.finalize();
    }

    /**
     * These native methods act on the instance held in mNativeStorage, and every call site above
     * reaches them only after hasNativeAttachment has returned true.
     */
    private native void nativeDelete();

    private native String nativeGetId();

    private native String nativeGetMessageId();

    private native String nativeGetName();

    private native String nativeGetMimeType();

    private native boolean nativeIsThumbnail();

    private native int nativeGetDuration();

    private native long nativeGetSize();

    private native String nativeGetLocation();

    private native AttachmentStatus nativeGetStatus();

    private native boolean nativeIsGeneratedContent();

    private native String nativeConsume();

    private native void nativeSetName(String value, MessagingCompletionHandler completionHandler);

    private native void nativeSetThumbnail(boolean value, MessagingCompletionHandler completionHandler);

    private native void nativeSetGeneratedContent(boolean value, MessagingCompletionHandler completionHandler);

    private native void nativeSetLocation(String value, MessagingCompletionHandler completionHandler);

    private native void nativeSetMimeType(String value, MessagingCompletionHandler completionHandler);

    /**
     * Returns the progress object for the download that the native side starts; the completion
     * handler is passed straight through to native code.
     */
    private native AsynchDataProgress nativeDownload(String destinationFilepath, MessagingCompletionHandler completionHandler);
    
    private native Capability nativeGetUpdateNameCapability();

    private native Capability nativeGetUpdateThumbnailCapability();

    private native Capability nativeGetUpdateGeneratedContentCapability();

    private native Capability nativeGetUpdateLocationCapability();

    private native Capability nativeGetUpdateMimeTypeCapability();
    
    private native Capability nativeGetDownloadCapability();

    private native Capability nativeGetConsumeCapability();

    private native Capability nativeGetRemoveCapability();
   
}
