// Stand-in for the native side of ConferenceMobileLinkImpl (a conference's link to a room system): the
// engine connects and disconnects as asked, answering through the link's own callbacks (the request's result,
// then the link's connected or disconnected event), and keeps the room system it was given.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.call.CallCompletionHandler;
import com.jaltatia.clientservices.call.conference.ConferenceMobileLinkConnectionDetails;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(className = ShadowConferenceImpl.CONFERENCE_PACKAGE + "ConferenceMobileLinkImpl")
public class ShadowConferenceMobileLinkImpl {
    @RealObject
    private Object mLink;
    private String mRoomSystemAddress;
    private String mParticipantId;

    @Implementation
    protected void connect(String roomSystemAddress, String participantId, CallCompletionHandler connectHandler) {
        mRoomSystemAddress = roomSystemAddress;
        mParticipantId = participantId;
        Engine.callback(mLink, "OnConferenceMobileLinkConnectionSuccessful",
                from(CallCompletionHandler.class, connectHandler));
        Engine.callback(mLink, "OnConferenceMobileLinkConnected", from(ConferenceMobileLinkConnectionDetails.class,
                Engine.create(ConferenceMobileLinkConnectionDetails.class)));
    }

    @Implementation
    protected void disconnect(boolean endForAll, CallCompletionHandler disconnectHandler) {
        mRoomSystemAddress = null;
        mParticipantId = null;
        Engine.callback(mLink, "OnConferenceMobileLinkDisconnectionSuccessful",
                from(CallCompletionHandler.class, disconnectHandler));
        Engine.callback(mLink, "OnConferenceMobileLinkDisconnected", from(boolean.class, false));
    }

    @Implementation
    protected String getCurrentRoomSystemAddress() {
        return mRoomSystemAddress;
    }

    @Implementation
    protected String getRoomSystemParticipantId() {
        return mParticipantId;
    }
}
