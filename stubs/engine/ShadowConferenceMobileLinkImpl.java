// Stand-in for the native side of ConferenceMobileLinkImpl (a conference's link to a room system): the
// engine connects and disconnects as asked, answering through the link's own callbacks (the link's connected or
// disconnected event, then the request's result), keeps the room system it was given and reads it back while
// it has one. It refuses to connect without a room system's address, outside an established call or while
// connected, and to disconnect while not connected. Discovery finds no room system: none is in the stand-in's reach.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.call.CallCompletionHandler;
import com.jaltatia.clientservices.call.conference.ConferenceMobileLinkConnectionDetails;
import com.jaltatia.clientservices.call.conference.ConferenceMobileLinkConnectionStatus;
import com.jaltatia.clientservices.call.conference.ConferenceRoomSystemInformation;
import com.jaltatia.clientservices.common.DataRetrieval;
import com.jaltatia.clientservices.common.DataRetrievalWatcher;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;

@Implements(className = ShadowConferenceImpl.CONFERENCE_PACKAGE + "ConferenceMobileLinkImpl")
public class ShadowConferenceMobileLinkImpl {
    @RealObject
    private Object mLink;
    private String mRoomSystemAddress;
    private String mParticipantId;
    ShadowConferenceImpl mConference;

    @Implementation
    protected void connect(String roomSystemAddress, String participantId, CallCompletionHandler connectHandler) {
        ShadowConferenceImpl.answer(mLink, "OnConferenceMobileLinkConnection", ShadowConferenceImpl.refusal(
                roomSystemAddress != null && !roomSystemAddress.isEmpty(),
                mConference.established() && mRoomSystemAddress == null), () -> {
                    mRoomSystemAddress = roomSystemAddress;
                    mParticipantId = participantId;
                    Engine.callback(mLink, "OnConferenceMobileLinkConnected", from(
                            ConferenceMobileLinkConnectionDetails.class,
                            Engine.create(ConferenceMobileLinkConnectionDetails.class)));
                }, connectHandler);
    }

    @Implementation
    protected void disconnect(boolean endForAll, CallCompletionHandler disconnectHandler) {
        ShadowConferenceImpl.answer(mLink, "OnConferenceMobileLinkDisconnection",
                ShadowConferenceImpl.refusal(true, mRoomSystemAddress != null), () -> {
                    mRoomSystemAddress = null;
                    mParticipantId = null;
                    Engine.callback(mLink, "OnConferenceMobileLinkDisconnected", from(boolean.class, false));
                }, disconnectHandler);
    }

    /** ConferenceMobileLinkConnectionStatus names no status (it has no constants), so the engine has none to give. */
    @Implementation
    protected ConferenceMobileLinkConnectionStatus getMobileLinkConnectionStatus() {
        return null;
    }

    @Implementation
    protected String getCurrentRoomSystemAddress() {
        return mRoomSystemAddress;
    }

    @Implementation
    protected String getRoomSystemParticipantId() {
        return mParticipantId;
    }

    @Implementation
    protected DataRetrieval<?> getDataRetrievalFromWatcher(DataRetrievalWatcher<?> watcher) {
        return ShadowContactServiceImpl.retrievalOf(watcher);
    }

    @Implementation
    protected void discover(DataRetrieval<ConferenceRoomSystemInformation> dataRetrival) {
        ShadowContactServiceImpl.deliver(dataRetrival, new ArrayList<>());
    }
}
