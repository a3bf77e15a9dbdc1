// Stand-in for the native side of MeetingMinutesImpl (a conference's or a collaboration's meeting minutes): the
// engine keeps the minutes it is given and reports each change through the minutes' own callbacks.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.call.MeetingMinutesCompletionHandler;
import com.jaltatia.clientservices.call.MinuteMessage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.List;

@Implements(className = ShadowCallServiceImpl.CALL_PACKAGE + "MeetingMinutesImpl")
public class ShadowMeetingMinutesImpl {
    @RealObject
    private Object mMinutes;
    private final List<MinuteMessage> mMessages = new ArrayList<>();

    @Implementation
    protected void nativeAddMinute(String minuteContent, MinuteMessage.MinuteType minuteType, boolean personal,
            MeetingMinutesCompletionHandler completionHandler) {
        MinuteMessage message = new MinuteMessage();
        Engine.set(message, "mId", String.valueOf(ShadowClient.newHandle()));
        Engine.set(message, "mContent", minuteContent);
        Engine.set(message, "mType", minuteType);
        Engine.set(message, "mPersonal", personal);
        Engine.set(message, "mStatus", MinuteMessage.MinuteStatus.CONFIRMED);
        mMessages.add(message);
        Engine.callback(mMinutes, "onMinuteMessageAdded", from(MinuteMessage.class, message));
    }

    @Implementation
    protected void nativeUpdateMinute(MinuteMessage minuteMessage, MeetingMinutesCompletionHandler completionHandler) {
        mMessages.set(mMessages.indexOf(minuteMessage), minuteMessage);
        Engine.callback(mMinutes, "onMinuteMessageUpdated", from(MinuteMessage.class, minuteMessage));
    }

    @Implementation
    protected void nativeRemoveMinute(MinuteMessage minuteMessage, MeetingMinutesCompletionHandler completionHandler) {
        mMessages.remove(minuteMessage);
        Engine.callback(mMinutes, "onMinuteMessageDeleted", from(MinuteMessage.class, minuteMessage));
    }

    @Implementation
    protected MinuteMessage[] nativeGetMinutes() {
        return mMessages.toArray(new MinuteMessage[0]);
    }
}
