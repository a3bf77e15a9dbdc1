package com.jaltatia.clientservices.messaging.impl;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.Disposable;
import com.jaltatia.clientservices.messaging.Attachment;
import com.jaltatia.clientservices.messaging.Message;
import com.jaltatia.clientservices.messaging.MessageCompletionHandler;
import com.jaltatia.clientservices.messaging.MessageDeliveryDetails;
import com.jaltatia.clientservices.messaging.MessageDeliveryDetailsCompletionHandler;
import com.jaltatia.clientservices.messaging.MessageListener;
import com.jaltatia.clientservices.messaging.MessagingCompletionHandler;
import com.jaltatia.clientservices.messaging.MessagingError;
import com.jaltatia.clientservices.messaging.MessagingException;
import com.jaltatia.clientservices.messaging.MessagingParticipant;
import com.jaltatia.clientservices.messaging.enums.MessageDeliveryState;
import com.jaltatia.clientservices.messaging.enums.MessageImportance;
import com.jaltatia.clientservices.messaging.enums.MessageReadState;
import com.jaltatia.clientservices.messaging.enums.MessageStatus;
import com.jaltatia.clientservices.messaging.enums.MessageType;
import com.jaltatia.clientservices.messaging.enums.MessagingProviderType;
import com.jaltatia.clientservices.messaging.enums.MessagingReasonType;
import com.jaltatia.clientservices.messaging.enums.SensitivityLevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

class MessageImpl implements Message, Disposable {

	private static final String TAG = MessageImpl.class.getSimpleName();
	
	/**
	 * Handle to the native message. Zero means no native object, and every public method tests it
	 * through hasNativeMessage before making a native call.
	 */
	protected long mNativeStorage = 0;
	/**
	 * Iteration works on a snapshot, so a listener may add or remove listeners from inside a
	 * callback without ConcurrentModificationException. The set also ignores duplicates.
	 */
	private Set<MessageListener> mListeners = new CopyOnWriteArraySet<MessageListener>();
	// to support method getAttachments()
	private HashMap<String, Attachment> mAttachmentMap = null;
	
	/**
	 * Shared message for the IllegalStateException thrown by every guard in this class.
	 */
	private static final String INVALID_STATE_OF_MESSAGE = "Invalid state of java MessageImpl. Native object is destroyed.";
	
	protected boolean hasNativeMessage() {
		return mNativeStorage != 0;
	}

	// Adds the specified message listener. If the specified listener is already registered, 
	// the method has no effect.
	@Override
	public void addListener(MessageListener listener) {
		// CopyOnWriteArraySet.add already skips a listener that is present, so the outcome is the
		// same with or without this check.
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}
	
	// Removes the specified message listener. If the specified listener was not registered, this 
	// method has no effect.
	@Override
	public void removeListener(MessageListener listener) {
		// Removing a listener that is absent leaves the set unchanged either way.
		if (mListeners.contains(listener)) {
			mListeners.remove(listener);
		}
	}

	// Returns the Jaltatia message ID for the message.
	@Override
	public String getId() {
		// The same guard appears in each synchronous accessor, so nothing reaches native code once
		// the handle is zero.
		if (!hasNativeMessage()) {
			throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
	    }
		
		return nativeGetId();
	}
	
	// 	Returns the provider message ID for the message.
	@Override
	public String getProviderMessageId() {
		if (!hasNativeMessage()) {
			throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
	    }
		
		return nativeGetProviderMessageId();
	}
	
	// 	Returns a string used as a reference for the object's associated conversation.
	@Override
	public String getConversationId() {
		if (!hasNativeMessage()) {
			throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
	    }
		
		return nativeGetConversationId();
	}
	
	// Returns the message subject.
	@Override
	public String getSubject() {
		if (!hasNativeMessage()) {
			throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
	    }
		
		return nativeGetSubject();
	}
	
	// Returns the message body.
	@Override
	public String getBody() {
		if (!hasNativeMessage()) {
			throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
	    }
		
		return nativeGetBody();
	}	
	
	// Returns the MessageType for the message.
	@Override
	public MessageType getType() {
		if (!hasNativeMessage()) {
			throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
	    }
		
		return nativeGetType();
	}
	
	// Returns the type of provider that this message originated from.
	@Override
	public MessagingProviderType getProviderType() {
		if (!hasNativeMessage()) {
			throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
	    }
		
		return nativeGetProviderType();
	}
	
	// Returns the status of the message.
	@Override
	public MessageStatus getStatus() {
		if (!hasNativeMessage()) {
			throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
	    }
		
		return nativeGetStatus();
	}
	
	// Returns the date when the message was last modified on the provider.
	@Override
	public Date getLastModifiedDate() {
		if (!hasNativeMessage()) {
			throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
	    }
		
		return nativeGetLastModifiedDate();
	}
	
	// 	Returns the date when the message was received on the provider.
	@Override
	public Date getReceivedDate() {
		if (!hasNativeMessage()) {
			throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
	    }
		
		return nativeGetReceivedDate();
	}
	
	// 	Returns a boolean indicating whether or not the message is a part of a multi-fragment 
	// 	message.
	@Override
	public boolean isCoalesced() {
		if (!hasNativeMessage()) {
			throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
	    }
		
		return nativeIsCoalesced();
	}
	
	// 	true if this message was sent from the end-user through this communication end-point,
	// 	false otherwise.
	@Override
	public boolean isFromMe() {
		if (!hasNativeMessage()) {
			throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
	    }
		
		return nativeIsFromMe();
	}
	
	// 	Returns a boolean indicating whether or not the message has an attachment.
	@Override
	public boolean hasAttachment() {
		if (!hasNativeMessage()) {
			throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
	    }
		
		return nativeHasAttachment();
	}
	
	// Returns a boolean indicating whether or not the message has a unread attachment.
	@Override
	public boolean hasUnreadAttachment() {
		if (!hasNativeMessage()) {
			throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
	    }
		
		return nativeHasUnreadAttachment();
	}
	
	// 	Returns a boolean indicating whether or not the message is marked as private.
	@Override
	public boolean isPrivate() {
		if (!hasNativeMessage()) {
			throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
	    }
		
		return nativeIsPrivate();
	}

	// 	Returns a boolean indicating whether or not the message is marked as Do Not Forward.
	@Override
	public boolean isDoNotForward() {
		if (!hasNativeMessage()) {
			throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
	    }
		
		return nativeIsDoNotForward();
	}
	
	// 	Returns a boolean indicating whether or not the message has been read.
	@Override
	public boolean isRead() {
		if (!hasNativeMessage()) {
			throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
	    }
		
		return nativeIsRead();
	}
	
	//	Returns the sender of the message.
	@Override
	public MessagingParticipant getFromParticipant() {
		if (!hasNativeMessage()) {
			throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
	    }
		
		return nativeGetFromParticipant();
	}
	
	// 	Returns the recipients of the message.
	@Override
	public List<MessagingParticipant> getRecipients() {
		if (!hasNativeMessage()) {
			throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
	    }
		
		// Arrays.asList wraps the native array in a fixed-size list. add or remove on the result
		// throws UnsupportedOperationException.
		return Arrays.asList(nativeGetRecipients());
	}
	
	// 	Returns the added participants that were a part of the message.
	@Override
	public List<MessagingParticipant> getAddedParticipants() {
		if (!hasNativeMessage()) {
			throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
	    }
		
		// The returned list is fixed-size and backed by the native array.
		return Arrays.asList(nativeGetAddedParticipants());
	}
	
	// 	Returns the removed participants that were a part of the message.
	@Override
	public List<MessagingParticipant> getRemovedParticipants() {
		if (!hasNativeMessage()) {
			throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
	    }
		
		// The returned list is fixed-size and backed by the native array.
		return Arrays.asList(nativeGetRemovedParticipants());
	}
	
	// 	Returns the importance level of the message.
	@Override
	public MessageImportance getImportance() {
		if (!hasNativeMessage()) {
			throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
	    }
		
		return nativeGetImportance();
	}
	
	// Asynchronously retrieves the message that this message was in reply to.
	@Override
	public void getInReplyTo(MessageCompletionHandler completionHandler) {
		// Unlike send, this asynchronous getter throws even when a completion handler is given.
		if (!hasNativeMessage()) {
			throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
	    }
		
		nativeGetInReplyTo(completionHandler);		
	}
		
	// Returns a boolean indicating if this message contains a reference to another message.
	@Override
	public boolean hasInReplyTo() {
		if (!hasNativeMessage()) {
			throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
	    }
		
		return nativeHasInReplyTo();
	}
	
	// Returns the value for how sensitive the message is.
	@Override
	public SensitivityLevel getSensitivity() {
		if (!hasNativeMessage()) {
			throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
	    }
		
		return nativeGetSensitivity();
	}
	
	// 	Returns the reason for the message status.
	@Override
	public MessagingReasonType getReason() {
		if (!hasNativeMessage()) {
			throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
	    }
		
		return nativeGetReason();
	}

	// Returns this message's read state.
	@Override
	public MessageReadState getReadState() {
		if (!hasNativeMessage()) {
			throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
	    }
		
		return nativeGetReadState();
	}

	// Returns the delivery state of the message.
	@Override
	public MessageDeliveryState getDeliveryState() {
		if (!hasNativeMessage()) {
			throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
	    }
		
		return nativeGetDeliveryState();
	}
	
	// 	Returns a Capability that indicates whether or not updating the message body is supported.
	@Override
	public Capability getUpdateBodyCapability() {
		if (!hasNativeMessage()) {
			throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
	    }

		return nativeGetUpdateBodyCapability();
	}
	
	// 	Returns a Capability that indicates if the Message.setInReplyTo(Message,MessagingCompletionHandler) 
	// 	operation is supported and can be performed.
	@Override
	public Capability getUpdateInReplyToCapability() {
		if (!hasNativeMessage()) {
			throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
	    }
		
		return nativeGetUpdateInReplyToCapability();
	}
	
	// 	Returns a Capability that indicates if the Message.setDoNotForward(boolean, MessagingCompletionHandler) 
	// 	operation is supported and can be performed.
	@Override
	public Capability getUpdateDoNotForwardCapability() {
		if (!hasNativeMessage()) {
			throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
	    }

		return nativeGetUpdateDoNotForwardCapability();
	}
	
	// 	Returns a Capability that indicates if the Message.setImportance(MessageImportance, MessagingCompletionHandler) 
	// 	operation is supported and can be performed.
	@Override
	public Capability getUpdateImportanceCapability() {
		if (!hasNativeMessage()) {
			throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
	    }
		
		return nativeGetUpdateImportanceCapability();
	}
		
	
	// 	Returns a Capability that indicates if the Message.createAttachment() operation is supported and can be performed.
	@Override
	public Capability getCreateAttachmentCapability() {
		if (!hasNativeMessage()) {
			throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
	    }
		
		return nativeGetCreateAttachmentCapability();
	}
	
	// 	Returns a Capability that indicates if the Message.send(MessagingCompletionHandler) operation is supported and can be performed.
	@Override
	public Capability getSendCapability() {
		if (!hasNativeMessage()) {
			throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
	    }
		
		return nativeGetSendCapability();
	}
	
	// 	Returns a Capability that indicates if the Message.markAsRead() operation is supported and can be performed.
	@Override
	public Capability getMarkAsReadCapability() {
		if (!hasNativeMessage()) {
			throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
	    }
		
		return nativeGetMarkAsReadCapability();
	}
	
	// 	Returns the remove Capability of the message.
	@Override
	public Capability getRemoveCapability() {
		if (!hasNativeMessage()) {
			throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
	    }
		
		return nativeGetRemoveCapability();
	}
	
	// 	Returns a Capability that indicates if the Message.getDeliveryDetails(MessageDeliveryDetailsCompletionHandler) 
	//  operation is supported and can be performed.
	@Override
	public Capability getDeliveryDetailsCapability() {
		if (!hasNativeMessage()) {
			throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
	    }
		
		return nativeGetDeliveryDetailsCapability();
	}
	
	// Sends the Message.
	@Override
	public void send(MessagingCompletionHandler completionHandler) {
		// Calls that take a completion handler report a missing native object through onError and
		// return normally. They throw IllegalStateException only when the handler is null.
		if (hasNativeMessage()) {
			nativeSend(completionHandler);
		} else {
			// The error uses ErrorCode.UNKNOWN, because there is no provider error to report when
			// the native object is absent.
			MessagingError messagingError = new MessagingError(MessagingError.ErrorCode.UNKNOWN, "Invalid state of java MessageImpl. Native object is destroyed.");
	    	MessagingException messagingException = new MessagingException(messagingError);
	    	if (completionHandler !=null) {
				completionHandler.onError(messagingException);
			} else {
		    	// Reached only with a null handler, because there is no other way to report the
		    	// failure.
		    	throw new IllegalStateException(messagingError.getProviderErrorMessage());
			}
		}
	}
	
	// 	Create a default Attachment which can be added to this Message. On success,
	//  Attachment will be returned from this call.
	@Override
	public Attachment createAttachment() {
		if (!hasNativeMessage()) {
			throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
	    }
		
		return nativeCreateAttachment();
	}

	// 	Returns the current list of Attachment of this Message.
	@Override
	public List<Attachment> getAttachments() {
		// Throws before the native call or any cache access when the native object is gone.
		if (!hasNativeMessage()) {
			throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
	    }
		
		Attachment[] nativeAttachments = nativeGetAttachments();
		
		// With no native attachments this returns a new empty list and leaves the cache as it was.
		if (nativeAttachments.length == 0) {
			return new ArrayList<Attachment>();
		}
		
		// Keeps the previously returned Attachment objects for ids that are still present
		// and drops cached entries for ids that are gone.
		
		// initialize cache for attachments
		if (mAttachmentMap == null) {
			// The cache is created lazily on the first call that returns at least one attachment.
			mAttachmentMap = new HashMap<String, Attachment>();
		}

		// Builds a fresh map instead of editing the cache, so ids missing from the native result
		// drop out. Callers keep getting the same Attachment object for an id across calls. For
		// example, cached {a, b} and native {b, c} give {b: the cached b, c: the new native c},
		// and a is gone.
		HashMap<String, Attachment> mAttachmentMapUpd =  new HashMap<String, Attachment>();
		for (Attachment nativeAttachment : nativeAttachments) {
			String attachmentId = nativeAttachment.getId();
			Attachment cachedAttachment = mAttachmentMap.get(attachmentId);
			if (cachedAttachment != null) {
				// Returns the earlier Java object instead of the newly returned native one. This
				// keeps the identity callers may hold or compare against.
				mAttachmentMapUpd.put(attachmentId, cachedAttachment);
			} else {
				mAttachmentMapUpd.put(attachmentId, nativeAttachment);
			}
		}
		// Replaces the cache in one assignment. From here on, the cache holds exactly the ids from
		// the latest non-empty native result.
		mAttachmentMap = mAttachmentMapUpd;
		
		// The order of the returned list follows HashMap iteration, not the order of the native
		// array. If two native attachments share an id, only one entry for that id is returned.
		return new ArrayList<Attachment>(mAttachmentMap.values());
	}
	
	
	// Removes an Attachment from the Message.
	@Override
	public void removeAttachment(Attachment attachment, MessagingCompletionHandler completionHandler) {
		// Same reporting rule as send: onError when a handler is given, otherwise
		// IllegalStateException.
		if (hasNativeMessage()) {
			nativeRemoveAttachment(attachment, completionHandler);
		} else {
			MessagingError messagingError = new MessagingError(MessagingError.ErrorCode.UNKNOWN, "Invalid state of java MessageImpl. Native object is destroyed.");
	    	MessagingException messagingException = new MessagingException(messagingError);
	    	if (completionHandler !=null) {
				completionHandler.onError(messagingException);
			} else {
		    	throw new IllegalStateException(messagingError.getProviderErrorMessage());
			}
		}
	}

	// Updates the message body and reports to the provider that the user is typing the body.
	@Override
	public int setBodyAndReportTyping(String body, MessagingCompletionHandler completionHandler) {
		// Returns the native result only while the native object exists.
		if (hasNativeMessage()) {
			return nativeSetBodyAndReportTyping(body, completionHandler);
		} else {
			MessagingError messagingError = new MessagingError(MessagingError.ErrorCode.UNKNOWN, "Invalid state of java MessageImpl. Native object is destroyed.");
	    	MessagingException messagingException = new MessagingException(messagingError);
	    	if (completionHandler !=null) {
				completionHandler.onError(messagingException);
			} else {
		    	throw new IllegalStateException(messagingError.getProviderErrorMessage());
			}
		}
		
		// Only reached when there is no native object and a handler was given. The error is then
		// reported through onError, and 0 is returned.
		return 0;
	}
	
	// Reports whether the user is typing the body of the message or finished typing the message 
	//   to the provider.
	@Override
	public void reportTyping(boolean isTyping) {
		// There is no completion handler here, so a destroyed native object always ends in an
		// exception.
		if (!hasNativeMessage()) {
			throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
	    }

		nativeReportTyping(isTyping);
	}
	
	
	// Updates the importance level of the Message.
	@Override
	public void setImportance(MessageImportance importance, MessagingCompletionHandler completionHandler) {
		// Same reporting rule as send: onError when a handler is given, otherwise
		// IllegalStateException.
		if (hasNativeMessage()) {
			 nativeSetImportance(importance, completionHandler);
		} else {
			MessagingError messagingError = new MessagingError(MessagingError.ErrorCode.UNKNOWN, "Invalid state of java MessageImpl. Native object is destroyed.");
	    	MessagingException messagingException = new MessagingException(messagingError);
	    	if (completionHandler !=null) {
				completionHandler.onError(messagingException);
			} else {
		    	throw new IllegalStateException(messagingError.getProviderErrorMessage());
			}
		}
		
	}	
		
	// 	Updates the message that this message is in reply to.
	@Override
	public void setInReplyTo(Message message,
			MessagingCompletionHandler completionHandler) {
		// Same reporting rule as send: onError when a handler is given, otherwise
		// IllegalStateException.
		if (hasNativeMessage()) {
			nativeSetInReplyTo(message, completionHandler);
		} else {
			MessagingError messagingError = new MessagingError(MessagingError.ErrorCode.UNKNOWN, "Invalid state of java MessageImpl. Native object is destroyed.");
	    	MessagingException messagingException = new MessagingException(messagingError);
	    	if (completionHandler !=null) {
				completionHandler.onError(messagingException);
			} else {
		    	throw new IllegalStateException(messagingError.getProviderErrorMessage());
			}
		}
	}
	
	// 	Updates the "do not forward" status of the Message.
	@Override
	public void setDoNotForward(boolean state, MessagingCompletionHandler completionHandler) {
		// Same reporting rule as send: onError when a handler is given, otherwise
		// IllegalStateException.
		if (hasNativeMessage()) {
			nativeSetDoNotForward(state, completionHandler);
		} else {
			MessagingError messagingError = new MessagingError(MessagingError.ErrorCode.UNKNOWN, "Invalid state of java MessageImpl. Native object is destroyed.");
	    	MessagingException messagingException = new MessagingException(messagingError);
	    	if (completionHandler !=null) {
				completionHandler.onError(messagingException);
			} else {
		    	throw new IllegalStateException(messagingError.getProviderErrorMessage());
			}
		}		
	}
	
	// Marks the message as read.
	@Override
	public void markAsRead() {
		// There is no completion handler here, so a destroyed native object always ends in an
		// exception.
		if (!hasNativeMessage()) {
			throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
	    }
		
		nativeMarkAsRead();		
	}
	
	// 	Asynchronously retrieves the delivery details of this message.
	@Override
	public void getDeliveryDetails(MessageDeliveryDetailsCompletionHandler completionHandler) {
		// Same reporting rule as send: onError when a handler is given, otherwise
		// IllegalStateException.
		if (hasNativeMessage()) {
			nativeGetDeliveryDetails(completionHandler);
		} else {
			MessagingError messagingError = new MessagingError(MessagingError.ErrorCode.UNKNOWN, "Invalid state of java MessageImpl. Native object is destroyed.");
	    	MessagingException messagingException = new MessagingException(messagingError);
	    	if (completionHandler !=null) {
				completionHandler.onError(messagingException);
			} else {
		    	throw new IllegalStateException(messagingError.getProviderErrorMessage());
			}
		}		
	}
	
	// Completion handler callbacks
	
	private void handleSuccess(MessagingCompletionHandler completionHandler) {    	
    	if (completionHandler != null) {
    		completionHandler.onSuccess();
    	}
	}
		
	/**
	 * Wraps the error in a MessagingException for the handler. A null handler drops it.
	 */
	private void handleError(MessagingCompletionHandler completionHandler, MessagingError messagingError) {
		if (completionHandler != null) {
			completionHandler.onError(new MessagingException(messagingError));
    	}
	}
	
	/**
	 * A null handler drops the delivery details.
	 */
	private void handleGetDeliveryDetailsSuccess(MessageDeliveryDetails deliveryDetails, MessageDeliveryDetailsCompletionHandler completionHandler) {    	
    	if (completionHandler != null) {
    		completionHandler.onSuccess(deliveryDetails);
    	}
	}
	
	/**
	 * A null handler drops the error.
	 */
	private void handleGetDeliveryDetailsError(MessageDeliveryDetailsCompletionHandler completionHandler, MessagingError messagingError) {
		if (completionHandler != null) {
			completionHandler.onError(new MessagingException(messagingError));
    	}
	}
	
	// Message listener notifications
	
	private void onMessagingMessageBodyChanged(String newBody) {
		// Listeners run in turn on the calling thread, with this message as the source. An
		// exception from one listener stops the listeners after it.
		for(MessageListener internalListener : mListeners) {
			internalListener.onMessageBodyChanged(this, newBody);
        }
	}
	
	private void onMessagingMessageInReplyToChanged(Message newMessage) {
		for(MessageListener internalListener : mListeners) {
			internalListener.onMessageInReplyToChanged(this, newMessage);
        }
	}
	
	private void onMessagingMessageLastModifiedDateChanged(Date newLastModifiedDate) {
		for(MessageListener internalListener : mListeners) {
			internalListener.onMessageLastModifiedDateChanged(this, newLastModifiedDate);
        }
	}
	
	private void onMessagingMessageIsCoalescedStatusChanged(boolean newIsCoalesced) {
		for(MessageListener internalListener : mListeners) {
			internalListener.onMessageCoalescedStatusChanged(this, newIsCoalesced);
        }
	}
	
	private void onMessagingMessageHasAttachmentStatusChanged(boolean newHasAttachment) {
		for(MessageListener internalListener : mListeners) {
			internalListener.onMessageHasAttachmentStatusChanged(this, newHasAttachment);
        }
	}
	
	private void onMessagingMessageHasUnviewedAttachmentStatusChanged(boolean newHasUnviewedAttachment) {
		for(MessageListener internalListener : mListeners) {
			internalListener.onMessageHasUnreadAttachmentStatusChanged(this, newHasUnviewedAttachment);
        }
	}
	
	private void onMessagingMessageDoNotForwardStatusChanged(boolean newDoNotForward) {
		for(MessageListener internalListener : mListeners) {
			internalListener.onMessageDoNotForwardStatusChanged(this, newDoNotForward);
        }		
	}
	
	private void onMessagingMessageIsReadStatusChanged(boolean newIsRead) {
		for(MessageListener internalListener : mListeners) {
			internalListener.onMessageReadStatusChanged(this, newIsRead);
        }			
	}
	
	private void onMessagingMessageResourceStatusChanged(MessageStatus newStatus) {
		for(MessageListener internalListener : mListeners) {
			internalListener.onMessageStatusChanged(this, newStatus);
        }			
	}
	
	private void onMessagingMessageImportanceChanged(MessageImportance messageImportance) {
		for(MessageListener internalListener : mListeners) {
			internalListener.onMessageImportanceChanged(this, messageImportance);
        }			
	}
	
	/**
	 * Carries no payload. Listeners must query the capability getters again to see what changed.
	 */
	private void onMessagingMessageCapabilitiesChanged() {
		for(MessageListener internalListener : mListeners) {
			internalListener.onMessageCapabilitiesChanged(this);
        }			
	}

	private void onMessagingMessageReadStateChanged(MessageReadState readState) {
		for(MessageListener internalListener : mListeners) {
			internalListener.onMessageReadStateChanged(this, readState);
        }	
	}
	
	private void onMessagingMessageDeliveryStateChanged(MessageDeliveryState deliveryState) {
		for(MessageListener internalListener : mListeners) {
			internalListener.onMessageDeliveryStateChanged(this, deliveryState);
        }	
	}
	
	@Override
	public void dispose() {
		// Frees the native message only while the handle is non-zero, so a handle already at zero
		// skips nativeDelete. This is the only place in the class that calls nativeDelete.
		if(hasNativeMessage()) {
			nativeDelete();
		}
	}
	 @Override
	  protected void finalize() throws Throwable {
	    dispose();
	    super.finalize();
	 }
	
	
	private native String nativeGetId();
	private native String nativeGetProviderMessageId();
	private native String nativeGetConversationId();
	private native String nativeGetSubject();
	private native String nativeGetBody();
	private native MessageType nativeGetType();
	private native MessagingProviderType nativeGetProviderType();
	private native MessageStatus nativeGetStatus();
	private native Date nativeGetLastModifiedDate();
	private native Date nativeGetReceivedDate();
	private native boolean nativeIsCoalesced();
	private native boolean nativeIsFromMe();
	private native boolean nativeHasAttachment();
	private native boolean nativeHasUnreadAttachment();
	private native boolean nativeIsPrivate();
	private native boolean nativeIsDoNotForward();
	private native boolean nativeIsRead();
	private native MessagingParticipant nativeGetFromParticipant();
	private native MessagingParticipant[] nativeGetRecipients();
	private native MessagingParticipant[] nativeGetAddedParticipants();
	private native MessagingParticipant[] nativeGetRemovedParticipants();
    private native MessageImportance nativeGetImportance();
	private native void nativeGetInReplyTo(MessageCompletionHandler completionHandler);
	private native boolean nativeHasInReplyTo();
	private native SensitivityLevel nativeGetSensitivity();
	private native MessagingReasonType nativeGetReason();
	private native MessageReadState nativeGetReadState();
	private native MessageDeliveryState nativeGetDeliveryState();
	private native Capability nativeGetUpdateBodyCapability();
	private native Capability nativeGetUpdateInReplyToCapability();
	private native Capability nativeGetUpdateDoNotForwardCapability();
	private native Capability nativeGetUpdateImportanceCapability();
	private native Capability nativeGetCreateAttachmentCapability();
	private native Capability nativeGetSendCapability();
	private native Capability nativeGetMarkAsReadCapability();
	private native Capability nativeGetDeliveryDetailsCapability();
	private native Capability nativeGetRemoveCapability();
	private native void nativeSend(MessagingCompletionHandler completionHandler);
	private native Attachment nativeCreateAttachment();
	private native Attachment[] nativeGetAttachments();
	private native void nativeRemoveAttachment(Attachment attachment, MessagingCompletionHandler completionHandler);
	private native int nativeSetBodyAndReportTyping(String newBody, MessagingCompletionHandler completionHandler);
	private native void nativeReportTyping(boolean isTyping);
	private native void nativeSetImportance(MessageImportance messageImportance, MessagingCompletionHandler completionHandler);
	private native void nativeSetInReplyTo(Message message, MessagingCompletionHandler completionHandler);
	private native void nativeSetDoNotForward(boolean state, MessagingCompletionHandler completionHandler);
	private native void nativeMarkAsRead();
	private native void nativeGetDeliveryDetails(MessageDeliveryDetailsCompletionHandler completionHandler);
	private static native void nativeInit();
	private native void nativeDelete();
	
	static  {
		// Runs once when the class is loaded, before any instance exists. If the native library is
		// not loaded at that point, this fails with UnsatisfiedLinkError and the class cannot be
		// used.
		nativeInit();
	}
}
