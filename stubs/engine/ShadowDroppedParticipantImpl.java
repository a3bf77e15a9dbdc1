// Stand-in for the native side of DroppedParticipantImpl (a party that left a conference): the engine keeps when
// the participant entered and left, and answers a re-invitation with the participant's own callbacks: where the
// local user may add parties to the conference, the participant leaves the dropped ones and joins the roster
// again; otherwise it is refused.
package engine;

import com.jaltatia.clientservices.call.CallCompletionHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Date;

@Implements(className = ShadowConferenceImpl.CONFERENCE_PACKAGE + "DroppedParticipantImpl")
public class ShadowDroppedParticipantImpl extends ShadowParticipantImpl {
    Date mEntryTime;
    Date mExitTime;

    @Implementation
    protected Date getEntryTime() {
        return mEntryTime;
    }

    @Implementation
    protected Date getExitTime() {
        return mExitTime;
    }

    @Implementation
    protected void reinvite(CallCompletionHandler completionHandler) {
        ShadowConferenceImpl.answer(participant(), "onDroppedParticipantReinvite",
                ShadowConferenceImpl.refusal(true, mConference.mDropped.contains(this) && mConference.canAdd()), () -> {
                    mConference.mDropped.remove(this);
                    mConference.callback("onConferenceDroppedParticipantRemoved", parameter());
                    mConference.added(mAddress);
                }, completionHandler);
    }
}
