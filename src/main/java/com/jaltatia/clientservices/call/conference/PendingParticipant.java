/*
 * A participant waiting for admission, accepted or denied with a CallCompletionHandler. The
 * outcome, or a cancellation, reaches PendingParticipantListener callbacks, and
 * Conference.getAcceptDenyPendingParticipantCapability is the matching capability.
 */
package com.jaltatia.clientservices.call.conference;

import com.jaltatia.clientservices.call.CallCompletionHandler;

import java.util.Date;

/**
 * A participant waiting to be admitted to a conference.
 */
public interface PendingParticipant extends Participant {

    void addListener(PendingParticipantListener listener);

    void removeListener(PendingParticipantListener listener);

    void accept(CallCompletionHandler completionHandler);

    void deny(CallCompletionHandler completionHandler);

    Date getAdmissionTimeStamp();
}
