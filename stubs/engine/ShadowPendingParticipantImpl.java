// Stand-in for the native side of PendingParticipantImpl (a party waiting to be admitted to a conference): the
// engine keeps when the participant asked to enter, and answers a moderator's accept or deny with the
// participant's own callbacks: it leaves the pending participants and, accepted, joins the roster. Where the
// local user does not moderate, or the participant no longer waits, the request is refused.
package engine;

import com.jaltatia.clientservices.call.CallCompletionHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Date;

@Implements(className = ShadowConferenceImpl.CONFERENCE_PACKAGE + "PendingParticipantImpl")
public class ShadowPendingParticipantImpl extends ShadowParticipantImpl {
    Date mAdmissionTime;

    @Implementation
    protected Date getAdmissionTimeStamp() {
        return mAdmissionTime;
    }

    @Implementation
    protected void accept(CallCompletionHandler completionHandler) {
        admitted(true, completionHandler);
    }

    @Implementation
    protected void deny(CallCompletionHandler completionHandler) {
        admitted(false, completionHandler);
    }

    private void admitted(boolean accepted, CallCompletionHandler completionHandler) {
        String result = accepted ? "Accept" : "Deny";
        boolean allowed = mConference.mPending.contains(this) && mConference.moderates();
        ShadowConferenceImpl.answer(participant(), "onPendingParticipant" + result,
                ShadowConferenceImpl.refusal(true, allowed), () -> {
                    mConference.mPending.remove(this);
                    mConference.callback("onConferencePendingParticipantRemoved", parameter());
                    Engine.callback(participant(), "onPendingParticipant" + (accepted ? "Accepted" : "Denied"));
                    if (accepted) {
                        mConference.added(mAddress);
                    }
                }, completionHandler);
    }
}
