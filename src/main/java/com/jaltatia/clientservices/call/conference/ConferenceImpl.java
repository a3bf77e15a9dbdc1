/*
 * Mirrors one natively managed conference in Java. Native code calls the private on... methods,
 * which update cached fields in a ConferenceDetails object or one of five DataSetImpl collections
 * and then notify every registered ConferenceListener. Getters read these caches, while capability
 * queries and requests such as setLocked or raiseHand are native methods; each request's outcome
 * comes back through a private success or failure method that resolves the supplied completion
 * handler. Participant and talker collection changes reach listeners indirectly, through inner
 * listener objects that the constructor registers on each DataSetImpl. The static initializer runs
 * nativeInit once, before any instance can be built.
 */
package com.jaltatia.clientservices.call.conference;

import com.jaltatia.clientservices.call.Call;
import com.jaltatia.clientservices.call.CallCompletionHandler;
import com.jaltatia.clientservices.call.CallError;
import com.jaltatia.clientservices.call.CallException;
import com.jaltatia.clientservices.call.Chat;
import com.jaltatia.clientservices.call.CompletionHandlerWithResult;
import com.jaltatia.clientservices.call.ConferenceConnectionError;
import com.jaltatia.clientservices.call.MeetingMinutes;
import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.DataCollectionChangeListener;
import com.jaltatia.clientservices.common.DataCollectionChangeType;
import com.jaltatia.clientservices.common.DataSetImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Package-private, so code outside this package reaches it only through the Conference interface;
 * per-conference state lives partly in the Java fields below and partly behind the native pointer
 * held in mNativeStorage.
 */
class ConferenceImpl implements Conference {

    private static final String TAG = "Conference";

    /**
     * Holds the pointer to the native conference object.
     */
    private long mNativeStorage = 0;

    /**
     * Holds static information about conference.
     */
    private ConferenceDetails mDetails = new ConferenceDetails();

    /**
     * Identifier of the conference session.
     */
    private int mSessionId = -1;

    /**
     * Holds the conference listeners
     */
    private CopyOnWriteArraySet<ConferenceListener> mListeners = new CopyOnWriteArraySet<ConferenceListener>();

    /**
     * Holds the list of active participants
     */
    private DataSetImpl<ActiveParticipant> mActiveParticipants = new DataSetImpl<ActiveParticipant>();

    /**
     * Holds the list of current/active active talkers
     */
    private DataSetImpl<ActiveParticipant> mActiveTalkers = new DataSetImpl<ActiveParticipant>();

    /**
     * Holds the list of recent talkers
     */
    private DataSetImpl<ActiveParticipant> mRecentTalkers = new DataSetImpl<ActiveParticipant>();

    /**
     * Holds the list of pending participants
     */
    private DataSetImpl<PendingParticipant> mPendingParticipants = new DataSetImpl<PendingParticipant>();

    /**
     * Holds the list of dropped participants
     */
    private DataSetImpl<DroppedParticipant> mDroppedParticipants = new DataSetImpl<DroppedParticipant>();

    /**
     * Holds whether the hand is currently raised
     */
    private boolean mHandRaised = false;

    /**
     * Conference chat.
     */
    private Chat mChat;

    /**
     * Conference meeting minutes.
     */
    private MeetingMinutes mMeetingMinutes;

    /**
     * Conference MOBILE LINK.
     */
    private ConferenceMobileLink mConferenceMobileLink;

    static {
        // A static initializer runs once when the class is initialized and before any constructor,
        // so the native binding exists before callbacks can target an instance; if nativeInit
        // cannot be linked, the resulting error aborts class initialization and no ConferenceImpl
        // can be created.
        nativeInit();

    }

    /**
     * Holds the active participants collection change listener. This allows the Conference object to
     * register to recieve notifications when collection changes (participants are joined/left conference)
     */
    private final ActiveParticipantsCollectionListener mActiveParticipantsListener;

    /**
     * Holds the pending participants collection change listener. This allows the Conference object to
     * register to recieve notifications when collection changes (participants are entered/left to/from pending state).
     */
    private final PendingParticipantsCollectionListener mPendingParticipantsListener;

    /**
     * Holds the dropped participants collection change listener. This allows the Conference object to
     * register to recieve notifications when collection changes (participants are dropped out/removed from the conference).
     */
    private final DroppedParticipantsCollectionListener mDroppedParticipantsListener;

    /**
     * Holds the active talkers collection change listener. This allows the Conference object to
     * register to recieve notifications when the collection changes (active talkers are added/removed).
     */
    private final ActiveTalkersCollectionListener mActiveTalkersListener;

    /**
     * Holds the recent talkers collection change listener. This allows the Conference object to
     * register to recieve notifications when the collection changes (recent talkers are added/removed).
     */
    private final RecentTalkersCollectionListener mRecentTalkersListener;

    /**
     * Creates a new {@code ConferenceImpl} instance (creates new conference).
     */
    public ConferenceImpl() {
        super();

        // Field initializers have already run by this point, so the DataSetImpl fields are
        // non-null when each inner listener's constructor registers itself with them; if those
        // data sets were instead created in the constructor after these lines, registration would
        // throw a NullPointerException.
        this.mActiveParticipantsListener = new ActiveParticipantsCollectionListener();
        this.mPendingParticipantsListener = new PendingParticipantsCollectionListener();
        this.mDroppedParticipantsListener = new DroppedParticipantsCollectionListener();

        // The talker listeners follow the same rule; keeping all five listeners in final fields
        // means each is created exactly once per instance and the conference holds a reference to
        // each for its whole lifetime.
        this.mActiveTalkersListener = new ActiveTalkersCollectionListener();
        this.mRecentTalkersListener = new RecentTalkersCollectionListener();
    }

    /**
     * True once a nonzero pointer has been stored; no Java statement in this class writes
     * mNativeStorage, so the 0 set at construction persists until the native layer fills it.
     */
    boolean hasNativeConference() {
        return mNativeStorage != 0;
    }

    /** ======================= Conference interface implementation ======================= */
    @Override
    public void addListener(ConferenceListener listener) {
        /* Add listener to the conference */
        mListeners.add(listener);
    }

    /**
     * CopyOnWriteArraySet ignores a second add of an equal listener, so each listener is notified
     * once per event and a single remove detaches it; every notification loop iterates a snapshot,
     * so a listener that adds or removes listeners during its callback does not disturb the loop
     * in progress.
     */
    @Override
    public void removeListener(ConferenceListener listener) {
        /* Remove listener from the conference (if exist) */
        mListeners.remove(listener);
    }

    /**
     * True after onConferenceWaitingToStart and false again after onConferenceStarted; before
     * either callback it returns whatever default ConferenceDetails holds.
     */
    @Override
    public boolean isConferenceWaitingToStart() {
        return mDetails.mIsConferenceWaitingToStart;
    }

    /**
     * No Java statement in this class assigns mChat, mMeetingMinutes or mConferenceMobileLink, so
     * these three getters return null unless the fields are set through the native layer.
     */
    @Override
    public Chat getInConferenceChat() {
        return mChat;
    }

    @Override
    public MeetingMinutes getMeetingMinutes() {
        return mMeetingMinutes;
    }

    @Override
    public ConferenceMobileLink getMobileLink() {
        return mConferenceMobileLink;
    }

    @Override
    public ConferenceSlideViewer getContentSlideViewer() {
        return null;
    }

    /**
     * No callback in this class updates mWebConferenceURI, so this returns the value
     * ConferenceDetails holds from outside these Java callbacks.
     */
    @Override
    public String getCollaborationURI() {
        return mDetails.mWebConferenceURI;
    }

    /**
     * Updated only by onConferenceLockStatusChanged; a successful setLocked request does not
     * change it by itself.
     */
    @Override
    public boolean isLocked() {
        return mDetails.mIsLocked;
    }

    /**
     * Each boolean getter in this group returns the cached flag that its matching on...Changed
     * callback last wrote; none of them calls into native code.
     */
    @Override
    public boolean isLectureModeActive() {
        return mDetails.mIsLectureModeActive;
    }

    @Override
    public boolean isContinuationActive() {
        return mDetails.mIsContinuationActive;
    }

    /**
     * True only for ConferenceRecordingStatus.ON; while the status is PAUSED this returns false
     * and isRecordingPaused returns true, and the two can never both be true because they compare
     * the same single field.
     */
    @Override
    public boolean isRecordingActive() {
        return mDetails.mRecordingStatus == ConferenceRecordingStatus.ON;
    }

    @Override
    public boolean isVideoAllowed() {
        return mDetails.mIsVideoAllowed;
    }

    @Override
    public boolean isEntryExitToneActive() {
        return mDetails.mIsEntryExitToneActive;
    }

    /**
     * Subject and brand name are replaced by onConferenceSubjectChanged and
     * onConferenceBrandNameChanged; a null passed to those callbacks is stored and returned as is.
     */
    @Override
    public String getSubject() {
        return mDetails.mConferenceSubject;
    }

    @Override
    public String getBrandName() {
        return mDetails.mConferenceBrandName;
    }

    /**
     * Streaming status and URI are separate fields; onConferenceStreamingStatusChanged writes only
     * the status, and no callback here refreshes the URI.
     */
    @Override
    public ConferenceStreamingStatus getStreamingStatus() {
        return mDetails.mStreamingStatus;
    }

    @Override
    public String getStreamingURI() {
        return mDetails.mConferenceStreamingURI;
    }

    /**
     * Returns the encryption status last written by onConferenceEncryptionStatusChanged.
     */
    @Override
    public ConferenceEncryptionStatus getEncryptionStatus() {
        return mDetails.mEncryptionStatus;
    }

    /**
     * Returns the Date instance stored by onConferenceEndTimeChanged without copying it, so a
     * caller that mutates the returned Date also changes the cached end time seen by later
     * callers.
     */
    @Override
    public Date getMeetingEndTime() {
        return mDetails.m_MeetingEndTime;
    }

    @Override
    public boolean isEventConference() {
        // Cached by onEventConferenceStatusChanged, which also notifies listeners of each change.
        return mDetails.mIsEventConference;
    }

    @Override
    public boolean isVideoSelfSeeActive() {
        return mDetails.mIsVideoSelfSeeActive;
    }

    @Override
    public boolean isVideoParticipantNameDisplayActive() {
        return mDetails.mIsVideoParticipantNameDisplayActive;
    }

    @Override
    public boolean isActiveSpeakerVideoAlwaysDisplayed() {
        return mDetails.mIsAlwaysDisplayActiveSpeakerVideoActive;
    }

    /**
     * Changes only when onConferenceVideoLayoutChanged arrives; a successful setVideoLayout
     * request leaves it untouched until then.
     */
    @Override
    public VideoLayout getCurrentVideoLayout() {
        return mDetails.mCurrentVideoLayout;
    }

    /**
     * Returns the internal array itself; onConferenceAvailableVideoLayoutsChanged replaces the
     * field with a new copy instead of writing into the old array, so an array obtained earlier
     * keeps the previous list.
     */
    @Override
    public VideoLayout[] getSupportedVideoLayoutList() {
        return mDetails.mAvailableVideoLayouts;
    }

    /**
     * Reflects only the hand raised and hand lowered notifications; the raiseHand and lowerHand
     * success callbacks do not touch mHandRaised.
     */
    @Override
    public boolean isHandRaised() {
        return this.mHandRaised;
    }

    /**
     * Each list getter delegates to getSnapshot on its own DataSetImpl; the talker sets are filled
     * by separate callbacks from the participant set and are not derived from getParticipants.
     */
    @Override
    public List<ActiveParticipant> getParticipants() {
        return this.mActiveParticipants.getSnapshot();
    }

    @Override
    public List<ActiveParticipant> getActiveTalkers() {
        return this.mActiveTalkers.getSnapshot();
    }

    @Override
    public List<ActiveParticipant> getRecentTalkers() {
        return this.mRecentTalkers.getSnapshot();
    }

    /**
     * Pending and dropped participants are added and removed one at a time by their callbacks,
     * whereas active participants can also arrive as a whole array.
     */
    @Override
    public List<PendingParticipant> getPendingParticipants() {
        return this.mPendingParticipants.getSnapshot();
    }

    @Override
    public List<DroppedParticipant> getDroppedParticipants() {
        return this.mDroppedParticipants.getSnapshot();
    }

    /**
     * True only for PAUSED; any status other than ON and PAUSED makes both this and
     * isRecordingActive return false.
     */
    @Override
    public boolean isRecordingPaused() {
        return mDetails.mRecordingStatus == ConferenceRecordingStatus.PAUSED;
    }

    /** ======================= Callbacks invoked from Native code ======================= */

    /**
     * This method is called when conference is in the waiting state.
     */
    private void onConferenceWaitingToStart() {
        /* If conference is waiting to start, PIN is assumed to be required. */
        this.mDetails.mIsPinRequiredToBecomeModerator = true;

        // The flags are set before the loop so a listener that queries the conference from inside
        // its callback already sees the waiting state; onConferenceStarted does not clear the PIN
        // flag set just above.
        this.mDetails.mIsConferenceWaitingToStart = true;
        /* Call back the listeners. */
        for (final ConferenceListener listener : this.mListeners) {
            listener.onConferenceWaitingToStart(this);
        }
    }

    /**
     * This method is called when the conference has started.
     */
    private void onConferenceStarted() {
        // Clears only the waiting flag, again before notifying, so isConferenceWaitingToStart
        // already returns false inside each listener's onConferenceStarted.
        this.mDetails.mIsConferenceWaitingToStart = false;
        /* Call back the listeners. */
        for (final ConferenceListener listener : this.mListeners) {
            listener.onConferenceStarted(this);
        }
    }

    /**
     * No capability state is cached in Java: every capability getter is native, so nothing here
     * needs refreshing and listeners re-query the getters they care about.
     */
    private void onConferenceCapabilitiesChanged() {


        /* Call back the listeners. */
        for (final ConferenceListener listener : this.mListeners) {
            listener.onConferenceCapabilitiesChanged(this);
        }

    }

    /**
     * Receives the complete new list of active talkers and turns it into a diff: talkers present
     * before but missing from the new array are removed, then the whole new array is added.
     * Example: old set {A, B} and talkers {B, C} give talkersRemoved [A] and addToDataSet([B, C]).
     * Membership uses equals through List.contains, and a null array throws NullPointerException
     * at the first loop.
     */
    private void onConferenceActiveTalkersChanged(final ActiveParticipantImpl[] talkers) {
        final List<ActiveParticipant> talkersRemoved = new ArrayList<ActiveParticipant>();
        final List<ActiveParticipant> talkersAdded = new ArrayList<ActiveParticipant>();

        for (final ActiveParticipant participant : talkers) {
            talkersAdded.add(participant);
        }

        // Iterates the array from toArray, whose elements are typed Object and are cast back; the
        // data set is not modified until this loop has finished.
        for (final Object oldTalker : this.mActiveTalkers.toArray()) {
            if (!talkersAdded.contains(oldTalker)) {
                talkersRemoved.add((ActiveParticipant) oldTalker);
            }
        }

        if (!talkersRemoved.isEmpty()) {
            // The target array is ActiveParticipantImpl[], so every removed element must be an
            // ActiveParticipantImpl or toArray throws ArrayStoreException; this holds while the
            // talker sets are filled only by these callbacks, which pass ActiveParticipantImpl
            // arrays.
            ActiveParticipant[] participantsToRemove = talkersRemoved
                    .toArray(new ActiveParticipantImpl[talkersRemoved.size()]);
            // Skipped when nothing left the set; removal runs before the add, so any notification
            // DataSetImpl raises for the removed talkers comes before the one for the new array.
            this.mActiveTalkers.removeFromDataSet(participantsToRemove);
        }

        // The full array is passed, including talkers already in the set, and how repeats are
        // treated is up to DataSetImpl.addToDataSet. An empty array removes every previous talker
        // and adds nothing.
        this.mActiveTalkers.addToDataSet(talkers);
    }

    /**
     * Same diff as onConferenceActiveTalkersChanged applied to the recent talkers set, so a talker
     * appears in both sets when both callbacks include it.
     */
    private void onConferenceRecentTalkersChanged(final ActiveParticipantImpl[] talkers) {
        final List<ActiveParticipant> talkersRemoved = new ArrayList<ActiveParticipant>();
        final List<ActiveParticipant> talkersAdded = new ArrayList<ActiveParticipant>();

        for (final ActiveParticipant participant : talkers) {
            talkersAdded.add(participant);
        }

        // Iterates the data set directly rather than a toArray copy; the set is not modified until
        // after the loop, so the iteration sees a stable collection.
        for (final Object oldTalker : this.mRecentTalkers) {
            if (!talkersAdded.contains(oldTalker)) {
                talkersRemoved.add((ActiveParticipant) oldTalker);
            }
        }

        if (!talkersRemoved.isEmpty()) {
            ActiveParticipant[] participantsToRemove = talkersRemoved
                    .toArray(new ActiveParticipantImpl[talkersRemoved.size()]);
            this.mRecentTalkers.removeFromDataSet(participantsToRemove);
        }

        this.mRecentTalkers.addToDataSet(talkers);
    }

    /**
     * A null participant is ignored; otherwise one element is added, and
     * ActiveParticipantsCollectionListener turns the resulting collection change into
     * onConferenceParticipantsChanged for every listener.
     */
    private void onConferenceParticipantAdded(final ActiveParticipantImpl participant) {
        if (participant != null) {
            this.mActiveParticipants.addToDataSet(participant);
        }
    }

    /**
     * A null array is ignored; the single addToDataSet call hands DataSetImpl the full array at
     * once.
     */
    private void onConferenceParticipantsAdded(final ActiveParticipantImpl[] participants) {
        // Note: the participants are added as one batch instead of one by one
        if (participants != null) {
            this.mActiveParticipants.addToDataSet(participants);
        }
    }

    /**
     * Replaces the matching element through updateElementInDataSet; which stored element counts as
     * matching is decided by DataSetImpl, and a null is ignored.
     */
    private void onConferenceParticipantUpdated(final ActiveParticipantImpl participant) {
        if (participant != null) {
            this.mActiveParticipants.updateElementInDataSet(participant);
        }
    }

    /**
     * Removal depends on the passed object matching an element already in the set under
     * DataSetImpl's comparison; null is ignored.
     */
    private void onConferenceParticipantRemoved(final ActiveParticipantImpl participant) {
        if (participant != null) {
            this.mActiveParticipants.removeFromDataSet(participant);
        }
    }

    /**
     * Dropped participants have their own set and their own collection listener; a null is
     * ignored, as in every single-participant callback here.
     */
    private void onConferenceDroppedParticipantAdded(final DroppedParticipantImpl droppedParticipant) {
        if (droppedParticipant != null) {
            this.mDroppedParticipants.addToDataSet(droppedParticipant);
        }
    }

    private void onConferenceDroppedParticipantRemoved(final DroppedParticipantImpl droppedParticipant) {
        if (droppedParticipant != null) {
            this.mDroppedParticipants.removeFromDataSet(droppedParticipant);
        }
    }

    /**
     * Adds to the pending set only; the null check matches the other participant callbacks.
     */
    private void onConferencePendingParticipant(final PendingParticipantImpl pendingParticipant) {
        if (pendingParticipant != null) {
            this.mPendingParticipants.addToDataSet(pendingParticipant);
        }
    }

    /**
     * Removes from the pending set only; the active set is changed solely by the active
     * participant callbacks.
     */
    private void onConferencePendingParticipantRemoved(final PendingParticipantImpl pendingParticipant) {
        if (pendingParticipant != null) {
            this.mPendingParticipants.removeFromDataSet(pendingParticipant);
        }
    }

    /**
     * Each status callback from here on follows one order: write the cached field, then notify
     * every listener with the same value, so getters called during a notification already return
     * the new value.
     */
    private void onConferenceLockStatusChanged(final boolean conferenceLocked) {
        this.mDetails.mIsLocked = conferenceLocked;
        /* Notify listeners of change in conference locked state */
        for (final ConferenceListener listener : this.mListeners) {
            listener.onConferenceLockStatusChanged(this, conferenceLocked);
        }
    }

    private void onConferenceContinuationStatusChanged(final boolean conferenceContinuationStatus) {
        this.mDetails.mIsContinuationActive = conferenceContinuationStatus;
        /* Notify listeners of change in conference continuation state */
        for (final ConferenceListener listener : this.mListeners) {
            listener.onConferenceContinuationStatusChanged(this, conferenceContinuationStatus);
        }
    }

    /**
     * The whole enum value is cached, so isRecordingActive and isRecordingPaused both derive from
     * this one write; for example, ON to PAUSED flips the first from true to false and the second
     * from false to true.
     */
    private void onConferenceRecordingStatusChanged(final ConferenceRecordingStatus recordingStatus) {
        this.mDetails.mRecordingStatus = recordingStatus;
        /* Notify listeners of change in conference recording status */
        for (final ConferenceListener listener : this.mListeners) {
            listener.onConferenceRecordingStatusChanged(this, recordingStatus);
        }
    }

    /**
     * Caches the encryption status before passing the same value to each listener.
     */
    private void onConferenceEncryptionStatusChanged(final ConferenceEncryptionStatus encryptionStatus) {
        this.mDetails.mEncryptionStatus = encryptionStatus;
        /* Notify listeners of change in conference encryption status */
        for (final ConferenceListener listener : this.mListeners) {
            listener.onConferenceEncryptionStatusChanged(this, encryptionStatus);
        }
    }

    /**
     * Only the status is cached; the streaming URI field is left as it was.
     */
    private void onConferenceStreamingStatusChanged(final ConferenceStreamingStatus streamingStatus) {
        this.mDetails.mStreamingStatus = streamingStatus;
        /* Notify listeners of change in conference streaming status */
        for (final ConferenceListener listener : this.mListeners) {
            listener.onConferenceStreamingStatusChanged(this, streamingStatus);
        }
    }

    /**
     * Marks the end time as specified even when endTime is null, and no callback here resets that
     * flag; the same Date object is cached and handed to listeners.
     */
    private void onConferenceEndTimeChanged(final Date endTime) {
        this.mDetails.mIsMeetingEndTimeSpecified = true;
        this.mDetails.m_MeetingEndTime = endTime;

        /* Notify listeners of change in scheduled end time */
        for (final ConferenceListener listener : this.mListeners) {
            listener.onConferenceEndTimeChanged(this, endTime);
        }
    }

    /**
     * Caches whether video is allowed; a successful setVideoAllowed request leaves this flag
     * untouched until this callback runs.
     */
    private void onConferenceVideoStatusChanged(final boolean videoAllowed) {
        this.mDetails.mIsVideoAllowed = videoAllowed;
        /* Notify listeners of change in conference video status */
        for (final ConferenceListener listener : this.mListeners) {
            listener.onConferenceVideoStatusChanged(this, videoAllowed);
        }
    }

    /**
     * Caches the lecture mode flag read by isLectureModeActive.
     */
    private void onConferenceLectureModeStatusChanged(final boolean lectureModeActive) {
        this.mDetails.mIsLectureModeActive = lectureModeActive;
        /* Notify listeners of change in conference lecture mode status */
        for (final ConferenceListener listener : this.mListeners) {
            listener.onConferenceLectureModeStatusChanged(this, lectureModeActive);
        }
    }

    /**
     * Caches the entry/exit tone flag read by isEntryExitToneActive.
     */
    private void onConferenceEntryExitToneStatusChanged(final boolean entryExitToneActive) {
        this.mDetails.mIsEntryExitToneActive = entryExitToneActive;
        /* Notify listeners of change in conference entry/exit tone status */
        for (final ConferenceListener listener : this.mListeners) {
            listener.onConferenceEntryExitToneStatusChanged(this, entryExitToneActive);
        }
    }

    private void onConferenceSubjectChanged(final String subject) {
        this.mDetails.mConferenceSubject = subject;
        /* Notify listeners of change in conference subject */
        for (final ConferenceListener listener : this.mListeners) {
            listener.onConferenceSubjectChanged(this, subject);
        }
    }

    private void onConferenceBrandNameChanged(final String brandName) {
        this.mDetails.mConferenceBrandName = brandName;
        /* Notify listeners of change in conference brand name */
        for (final ConferenceListener listener : this.mListeners) {
            listener.onConferenceBrandNameChanged(this, brandName);
        }
    }

    /**
     * Self-see, participant-name display and always-display-active-speaker each have their own
     * flag and listener method, and each of these callbacks writes only its own flag.
     */
    private void onConferenceVideoSelfSeeChanged(final boolean selfSeeOn) {
        this.mDetails.mIsVideoSelfSeeActive = selfSeeOn;
        /* Notify listeners of change in conference video self see status */
        for (final ConferenceListener listener : this.mListeners) {
            listener.onConferenceVideoSelfSeeChanged(this, selfSeeOn);
        }
    }

    private void onConferenceDisplayVideoParticipantNameChanged(final boolean displayVideoParticipantNamesOn) {
        this.mDetails.mIsVideoParticipantNameDisplayActive = displayVideoParticipantNamesOn;
        /* Notify listeners of cahnge in conference display video participant names status */
        for (final ConferenceListener listener : this.mListeners) {
            listener.onConferenceDisplayVideoParticipantNameChanged(this, displayVideoParticipantNamesOn);
        }
    }

    private void onConferenceAlwaysDisplayActiveSpeakerVideoChanged(final boolean alwaysDisplayActiveSpeakerVideoOn) {
        this.mDetails.mIsAlwaysDisplayActiveSpeakerVideoActive = alwaysDisplayActiveSpeakerVideoOn;
        /* Notify listeners of cahnge in always display active speaker video status */
        for (final ConferenceListener listener : this.mListeners) {
            listener.onConferenceAlwaysDisplayActiveSpeakerVideoChanged(this, alwaysDisplayActiveSpeakerVideoOn);
        }
    }

    private void onConferenceVideoLayoutChanged(final VideoLayout videoLayout) {
        this.mDetails.mCurrentVideoLayout = videoLayout;
        /* Notify listeners of change in current video layout */
        for (final ConferenceListener listener : this.mListeners) {
            listener.onConferenceVideoLayoutChanged(this, videoLayout);
        }
    }

    /**
     * Stores a copy of the array, so later changes to the passed array do not reach the cached
     * list, while listeners receive the original array. An empty array caches an empty list; a
     * null array throws NullPointerException at the length read, before any listener is called.
     */
    private void onConferenceAvailableVideoLayoutsChanged(VideoLayout[] availableVideoLyaouts) {
        this.mDetails.mAvailableVideoLayouts = new VideoLayout[availableVideoLyaouts.length];
        System.arraycopy(availableVideoLyaouts, 0, this.mDetails.mAvailableVideoLayouts, 0, availableVideoLyaouts.length);
        /* Notify listeners of change in available video layout list */
        for (final ConferenceListener listener : this.mListeners) {
            listener.onConferenceAvailableVideoLayoutsChanged(this, availableVideoLyaouts);
        }
    }

    /**
     * Sets the flag before notifying so isHandRaised is already true inside
     * onConferenceHandRaised; a repeated raise notification keeps it true and notifies listeners
     * again.
     */
    private void onConferenceHandRaised() {
        this.mHandRaised = true;

        /* Notify listeners that the hand was raised */
        for (final ConferenceListener listener : this.mListeners) {
            listener.onConferenceHandRaised(this);
        }
    }

    /**
     * Clears the flag; lowering when the hand is not raised still notifies every listener.
     */
    private void onConferenceHandLowered() {
        this.mHandRaised = false;
        /* Notify listeners that the hand was lowered */
        for (final ConferenceListener listener : this.mListeners) {
            listener.onConferenceHandLowered(this);
        }
    }

    /**
     * Nothing is cached here; isPasscodeRequiredToEnterConference is native, and listeners learn
     * of the request only through this notification and can respond with sendPasscode.
     */
    private void onConferencePasscodeRequired(final boolean isModeratorLineRequired) {
        /* Notify listeners that conference access is requested */
        for (final ConferenceListener listener : this.mListeners) {
            listener.onConferencePasscodeRequired(this, isModeratorLineRequired);
        }
    }

    /**
     * Forwards the flag to listeners without caching it;
     * isExternalAdmissionRequiredToEnterConference answers from native code instead.
     */
    private void onConferenceExternalAdmissionStatusChanged(final boolean bIsRequired) {
        /* Notify listeners that conference external admission is requested */
        for (final ConferenceListener listener : this.mListeners) {
            listener.onConferenceExternalAdmissionStatusChanged(this, bIsRequired);
        }
    }

    /**
     * Only notifies; a request can then be made through sendRequestToEnterLockedConference, whose
     * outcome comes back through the three methods below.
     */
    private void onConferencePermissionToEnterLockedConferenceRequired() {
        /* Notify listeners that conference permission to enter locked conference is requested */
        for (final ConferenceListener listener : this.mListeners) {
            listener.onConferencePermissionToEnterLockedConferenceRequired(this);
        }
    }

    /**
     * A pending approval is reported through onError with CallError.PENDING_APPROVAL, so a handler
     * must inspect the error to tell waiting for approval from a real failure.
     */
    private void onConferenceRequestToEnterLockedConferencePending(final CallCompletionHandler completionHandler) {
        if(completionHandler!=null){
            completionHandler.onError(new CallException(CallError.PENDING_APPROVAL));
        }
    }

    /**
     * Resolves the handler when entry to the locked conference is granted; no conference state is
     * changed here.
     */
    private void onConferenceRequestToEnterLockedConferenceSuccessful(final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }

    /**
     * The message appends error.toString(), so error must not be null or building the message
     * throws NullPointerException before the handler is reached; the protocol code and reason
     * phrase are attached unchanged for callers that need protocol-level detail.
     */
    private void onConferenceRequestToEnterLockedConferenceFailed(final CallError error,
            final int protocolErrorCode, final String protocolReasonPhrase, final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onError(new CallException("Send request to enter locked conference has failed: "+error.toString(),
                error, protocolErrorCode, protocolReasonPhrase));
        }
    }

    /**
     * Service availability is not cached; listeners are the only place this state is recorded.
     */
    private void onConferenceServiceAvailable() {
        /* Notify listeners that conference is available */
        for (final ConferenceListener listener : this.mListeners) {
            listener.onConferenceServiceAvailable(this);
        }
    }

    /**
     * The connection error code is forwarded unchanged, and no participant or talker set is
     * cleared here.
     */
    private void onConferenceServiceUnavailable(final ConferenceConnectionError errorCode) {
        /* Notify listeners that conference is unavailable */
        for (final ConferenceListener listener : this.mListeners) {
            listener.onConferenceServiceUnavailable(this, errorCode);
        }
    }

    // Reports the given error to the completion handler.
    private void reportError(final CallCompletionHandler completionHandler, final CallError error) {
        // Builds a CallException from the error alone, so unlike the failure callbacks no message,
        // protocol error code or reason phrase is attached.
        if (completionHandler != null) {
            completionHandler.onError(new CallException(error));
        }
    }

    /**
     * From here on, methods come in pairs that resolve the handler given to a native request: the
     * success method calls onSuccess, the failure method calls onError with a CallException. A
     * null handler is allowed, and the outcome is then dropped.
     */
    private void onConferenceAddParticipantSuccessful(final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }

    /**
     * Every failure method builds its message as a fixed prefix plus error.toString(); for example
     * a CallError whose toString gives X produces "Add participant failed: X".
     */
    private void onConferenceAddParticipantFailed(final CallError error, final int protocolErrorCode,
            final String protocolReasonPhrase, final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onError(new CallException("Add participant failed: "+error.toString(), error, protocolErrorCode, protocolReasonPhrase));
        }
    }

    private void onConferenceAddTerminalSuccessful(final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }

    /**
     * Same message pattern with the prefix "Add terminal failed: "; protocolErrorCode and
     * protocolReasonPhrase pass through to the exception untouched.
     */
    private void onConferenceAddTerminalFailed(final CallError error, final int protocolErrorCode,
            final String protocolReasonPhrase, final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onError(new CallException("Add terminal failed: "+error.toString(), error, protocolErrorCode, protocolReasonPhrase));
        }
    }

    private void onConferenceRemoveParticipantSuccessful(final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }

    /**
     * Resolving a removal here does not change the active participant set; that happens only
     * through onConferenceParticipantRemoved.
     */
    private void onConferenceRemoveParticipantFailed(final CallError error, final int protocolErrorCode,
            final String protocolReasonPhrase, final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onError(new CallException("Remove participant failed: "+error.toString(), error, protocolErrorCode, protocolReasonPhrase));
        }
    }

    private void onConferencePendingParticipantAcceptSuccessful(final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }

    /**
     * Accepting a pending participant resolves only the handler; the pending and active sets
     * change only when their own callbacks arrive.
     */
    private void onConferencePendingParticipantAcceptFailed(final CallError error, final int protocolErrorCode,
            final String protocolReasonPhrase, final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onError(new CallException("Allowing access to pending participant has failed: "+error.toString(), error, protocolErrorCode, protocolReasonPhrase));
        }
    }

    private void onConferencePendingParticipantDenySuccessful(final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }

    /**
     * A denial likewise leaves the pending set for onConferencePendingParticipantRemoved to
     * update.
     */
    private void onConferencePendingParticipantDenyFailed(final CallError error, final int protocolErrorCode,
            final String protocolReasonPhrase, final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onError(new CallException("Denying access to pending participant has failed: "+error.toString(), error, protocolErrorCode, protocolReasonPhrase));
        }
    }

    private void onConferenceLockStatusChangeSuccessful(final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }

    private void onConferenceLockStatusChangeFailed(final CallError error, final int protocolErrorCode,
            final String protocolReasonPhrase, final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onError(new CallException("Changing conference lock status has failed: "+error.toString(), error, protocolErrorCode, protocolReasonPhrase));
        }
    }

    private void onConferenceContinuationStatusChangeSuccessful(final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }

    private void onConferenceContinuationStatusChangeFailed(final CallError error, final int protocolErrorCode,
            final String protocolReasonPhrase, final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onError(new CallException("Changing conference continutation status has failed: "+error.toString(), error, protocolErrorCode, protocolReasonPhrase));
        }
    }

    /**
     * Resolving a recording request here leaves mRecordingStatus unchanged; the cached status
     * moves only through onConferenceRecordingStatusChanged.
     */
    private void onConferenceRecordingStatusChangeSuccessful(final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }

    private void onConferenceRecordingStatusChangeFailed(final CallError error, final int protocolErrorCode,
            final String protocolReasonPhrase, final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onError(new CallException("Changing conference recording status has failed: "+error.toString(), error, protocolErrorCode, protocolReasonPhrase));
        }
    }

    private void onConferenceVideoStatusChangeSuccessful(final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }

    /**
     * A failed video status change leaves mIsVideoAllowed at its previous value, since only
     * onConferenceVideoStatusChanged writes it.
     */
    private void onConferenceVideoStatusChangeFailed(final CallError error, final int protocolErrorCode,
            final String protocolReasonPhrase, final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onError(new CallException("Changing conference video status has failed: "+error.toString(), error, protocolErrorCode, protocolReasonPhrase));
        }
    }

    private void onConferenceLectureModeStatusChangeSuccessful(final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }

    /**
     * As with the other toggles, neither member of this pair writes mIsLectureModeActive.
     */
    private void onConferenceLectureModeStatusChangeFailed(final CallError error, final int protocolErrorCode,
            final String protocolReasonPhrase, final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onError(new CallException("Changing lecture mode status has failed: "+error.toString(), error, protocolErrorCode, protocolReasonPhrase));
        }
    }

    private void onConferenceEntryExitToneStatusChangeSuccessful(final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }

    private void onConferenceEntryExitToneStatusChangeFailed(final CallError error, final int protocolErrorCode,
            final String protocolReasonPhrase, final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onError(new CallException("Changing entry/exit tone status has failed: "+error.toString(), error, protocolErrorCode, protocolReasonPhrase));
        }
    }

    /**
     * Success only resolves the handler; no cached field, participant set or listener is touched.
     */
    private void onConferenceTerminateConferenceSuccessful(final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }

    private void onConferenceTerminateConferenceFailed(final CallError error, final int protocolErrorCode,
            final String protocolReasonPhrase, final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onError(new CallException("Terminate conference has failed: "+error.toString(), error, protocolErrorCode, protocolReasonPhrase));
        }
    }

    private void onConferenceMultiplePresentersModeStatusChangeSuccessful(final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }

    /**
     * Multiple presenters mode has no cached field in this class; areMultiplePresentersAllowed is
     * native, so this pair only resolves the handler.
     */
    private void onConferenceMultiplePresentersModeStatusChangeFailed(final CallError error, final int protocolErrorCode,
            final String protocolReasonPhrase, final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onError(new CallException("Changing presenter mode status has failed: "+error.toString(), error, protocolErrorCode, protocolReasonPhrase));
        }
    }

    private void onConferenceVideoLayoutChangeSuccessful(final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }

    /**
     * Success or failure here leaves mCurrentVideoLayout unchanged; listeners learn a new layout
     * through onConferenceVideoLayoutChanged.
     */
    private void onConferenceVideoLayoutChangeFailed(final CallError error, final int protocolErrorCode,
            final String protocolReasonPhrase, final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onError(new CallException("Changing video layout has failed: "+error.toString(), error, protocolErrorCode, protocolReasonPhrase));
        }
    }

    /**
     * The handler outcome and the hand notification are separate events, so the handler can be
     * resolved while isHandRaised still holds the old value.
     */
    private void onConferenceRaiseHandSuccessful(final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }

    private void onConferenceRaiseHandFailed(final CallError error, final int protocolErrorCode,
            final String protocolReasonPhrase, final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onError(new CallException("Raising hand has failed: "+error.toString(), error, protocolErrorCode, protocolReasonPhrase));
        }
    }

    private void onConferenceLowerHandSuccessful(final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }

    private void onConferenceLowerHandFailed(final CallError error, final int protocolErrorCode,
            final String protocolReasonPhrase, final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onError(new CallException("Lowering hand has failed: "+error.toString(), error, protocolErrorCode, protocolReasonPhrase));
        }
    }

    /**
     * Muting or unmuting everyone changes no cached field or participant set here; the pair only
     * resolves the handler.
     */
    private void onConferenceMuteAllSuccessful(final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }

    private void onConferenceMuteAllFailed(final CallError error, final int protocolErrorCode,
            final String protocolReasonPhrase, final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onError(new CallException("Muting all participants has failed: "+error.toString(), error, protocolErrorCode, protocolReasonPhrase));
        }
    }

    private void onConferenceUnmuteAllSuccessful(final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }

    private void onConferenceUnmuteAllFailed(final CallError error, final int protocolErrorCode,
            final String protocolReasonPhrase, final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onError(new CallException("Unmuting all participants has failed: "+error.toString(), error, protocolErrorCode, protocolReasonPhrase));
        }
    }

    private void onConferenceSendPasscodeSuccessful(final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }

    /**
     * A failed passcode keeps the conference waiting for a valid one; nothing is cached, and
     * listeners are not notified here.
     */
    private void onConferenceSendPasscodeFailed(final CallError error, final int protocolErrorCode,
            final String protocolReasonPhrase, final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onError(new CallException("Send conference passcode has failed: "+error.toString(), error, protocolErrorCode, protocolReasonPhrase));
        }
    }

    private void onConferenceBecomeModeratorSuccessful(final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }

    /**
     * Moderator status is not cached in Java; this pair reports only the request outcome.
     */
    private void onConferenceBecomeModeratorFailed(final CallError error, final int protocolErrorCode,
            final String protocolReasonPhrase, final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onError(new CallException("Becoming moderator has failed: "+error.toString(), error, protocolErrorCode, protocolReasonPhrase));
        }
    }

    /**
     * The result string is handed to onSuccess exactly as received, including null.
     */
    private void OnConferenceRetrieveDialInInformationSuccessful(
            CompletionHandlerWithResult<String> completionHandler, String dialInInformation) {
        if (completionHandler != null) {
           completionHandler.onSuccess(dialInInformation);
        }
    }

    /**
     * Uses the raw CompletionHandlerWithResult type, so the call to onError is not checked against
     * the handler's result type.
     */
    private void OnConferenceRetrieveDialInInformationFailed(final CallError error, final int protocolErrorCode, final String protocolReasonPhrase,
            CompletionHandlerWithResult completionHandler) {
        if (completionHandler != null) {
            completionHandler.onError(new CallException("Retrieve dialing information has failed: "+error.toString(), error, protocolErrorCode, protocolReasonPhrase));
        }
    }


    private void OnConferencePinVideoSuccessful(final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }

    /**
     * Same failure pattern; the four pinVideo angles are not kept anywhere in Java, so nothing
     * needs restoring on failure.
     */
    private void OnConferencePinVideoFailed(final CallError error, final int protocolErrorCode, final String protocolReasonPhrase,
            CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onError(new CallException("Pinv Video has failed: "+error.toString(), error, protocolErrorCode, protocolReasonPhrase));
        }
    }


    private void OnConferenceSignInSuccessful(final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }

    /**
     * Same failure pattern with the prefix "SignIn has failed: ".
     */
    private void OnConferenceSignInFailed(final CallError error, final int protocolErrorCode, final String protocolReasonPhrase,
            CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onError(new CallException("SignIn has failed: "+error.toString(), error, protocolErrorCode, protocolReasonPhrase));
        }
    }



    /**
     * Success does not change the cached end time; getMeetingEndTime changes only when
     * onConferenceEndTimeChanged runs.
     */
    private void onConferenceExtendMeetingSuccessful(final CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }

    private void onConferenceExtendMeetingFailed(final CallError error, final int protocolErrorCode, final String protocolReasonPhrase,
            CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onError(new CallException("Extend meeting failed: "+error.toString(), error, protocolErrorCode, protocolReasonPhrase));
        }
    }

    /**
     * Caches the event conference flag read by isEventConference, then notifies listeners.
     */
    private void onEventConferenceStatusChanged(final boolean isEventConference) {
        this.mDetails.mIsEventConference = isEventConference;
        /* Notify listeners of change in event conference status */
        for (final ConferenceListener listener : this.mListeners) {
            listener.onEventConferenceStatusChanged(this, isEventConference);
        }
    }

    /**
     * Implements the {@code ActiveParticipantsCollectionListener} class, which will be
     * notified when the active participant collection changes (participants are added/removed).
     */
    private class ActiveParticipantsCollectionListener implements
            DataCollectionChangeListener<ActiveParticipant> {

        /**
         * Initializes a new instance of the {@code ActiveParticipantsCollectionListener} class.
         */
        public ActiveParticipantsCollectionListener() {
            /* Register to be notified when collection changes (participants added/removed) */
            ConferenceImpl.this.mActiveParticipants.addDataCollectionChangeListener(this);

        }

        /**
         * This method will be called whenever the active participants collection changes.
         */
        @Override
        public void onCollectionChanged(final Object sender, final DataCollectionChangeType changeType,
                final List<ActiveParticipant> changedItems) {


            /* Notify listeners that the participant list changed */
            for (final ConferenceListener listener : ConferenceImpl.this.mListeners) {
                // The sender argument is ignored, and the same changeType and changedItems list
                // instance reach every listener in turn.
                listener.onConferenceParticipantsChanged(ConferenceImpl.this, changeType, changedItems);
            }
        }

    }

    /**
     * Implements the {@code PendingParticipantsCollectionListener} class, which will be
     * notified when the pending participant collection changes (participants are added/removed).
     */
    private class PendingParticipantsCollectionListener implements
            DataCollectionChangeListener<PendingParticipant> {

        /**
         * Initializes a new instance of the {@code PendingParticipantsCollectionListener} class.
         */
        public PendingParticipantsCollectionListener() {
            /* Register to be notified when collection changes (pending/non pending participants added/removed) */
            ConferenceImpl.this.mPendingParticipants.addDataCollectionChangeListener(this);

        }

        /**
         * This method will be called whenever the pending participants collection changes.
         */
        @Override
        public void onCollectionChanged(final Object sender, final DataCollectionChangeType changeType,
                final List<PendingParticipant> changedItems) {


            /* Notify listeners that the pending participant list changed */
            for (final ConferenceListener listener : ConferenceImpl.this.mListeners) {
                // Forwards pending-set changes with the same change type and shared list for every
                // listener.
                listener.onConferencePendingParticipantsChanged(ConferenceImpl.this, changeType, changedItems);
            }
        }

    }

    /**
     * Implements the {@code DroppedParticipantsCollectionListener} class, which will be
     * notified when the dropped participant collection changes (participants are added/removed).
     */
    private class DroppedParticipantsCollectionListener implements
            DataCollectionChangeListener<DroppedParticipant> {

        /**
         * Initializes a new instance of the {@code DroppedParticipantsCollectionListener} class.
         */
        public DroppedParticipantsCollectionListener() {
            /* Register to be notified when dropped participants collection changes */
            ConferenceImpl.this.mDroppedParticipants.addDataCollectionChangeListener(this);

        }

        /**
         * This method will be called whenever the dropped participants collection changes.
         */
        @Override
        public void onCollectionChanged(final Object sender, final DataCollectionChangeType changeType,
                final List<DroppedParticipant> changedItems) {


            /* Notify listeners that the dropped participant list changed */
            for (final ConferenceListener listener : ConferenceImpl.this.mListeners) {
                // Forwards dropped-set changes in the same way; each add or remove in the dropped
                // participant callbacks can trigger it.
                listener.onConferenceDroppedParticipantsChanged(ConferenceImpl.this, changeType, changedItems);
            }
        }

    }

    /**
     * Implements the {@code ActiveTalkersCollectionListener} class, which will be
     * notified when the active talkers collection changes.
     */
    private class ActiveTalkersCollectionListener implements
            DataCollectionChangeListener<ActiveParticipant> {

        /**
         * Initializes a new instance of the {@code ActiveTalkersCollectionListener} class.
         */
        public ActiveTalkersCollectionListener() {
            /* Register to be notified when active talkers collection changes */
            ConferenceImpl.this.mActiveTalkers.addDataCollectionChangeListener(this);

        }

        /**
         * This method will be called whenever the active talkers list changes.
         */
        @Override
        public void onCollectionChanged(final Object sender, final DataCollectionChangeType changeType,
                final List<ActiveParticipant> changedItems) {


            /* Notify listeners that the active talkers list changed */
            for (final ConferenceListener listener : ConferenceImpl.this.mListeners) {
                // One native talker update can reach listeners twice through this method: once for
                // the removal of departed talkers and once for the add of the new array.
                listener.onConferenceActiveTalkersChanged(ConferenceImpl.this, changeType, changedItems);
            }
        }

    }

    /**
     * Implements the {@code RecentTalkersCollectionListener} class, which will be
     * notified when the recent talkers collection changes.
     */
    private class RecentTalkersCollectionListener implements
            DataCollectionChangeListener<ActiveParticipant> {

        /**
         * Initializes a new instance of the {@code RecentTalkersCollectionListener} class.
         */
        public RecentTalkersCollectionListener() {
            /* Register to be notified when recent talkers collection changes */
            ConferenceImpl.this.mRecentTalkers.addDataCollectionChangeListener(this);

        }

        /**
         * This method will be called whenever the recent talkers list changes.
         */
        @Override
        public void onCollectionChanged(final Object sender, final DataCollectionChangeType changeType,
                final List<ActiveParticipant> changedItems) {


            /* Notify listeners that the recent talkers list changed */
            for (final ConferenceListener listener : ConferenceImpl.this.mListeners) {
                // Same forwarding for the recent talkers set, driven by
                // onConferenceRecentTalkersChanged.
                listener.onConferenceRecentTalkersChanged(ConferenceImpl.this, changeType, changedItems);
            }
        }

    }

    /**
     * Used to initialize interface between native and java code.
     */
    private static native void nativeInit();

    /**
     * Every capability getter is native with no Java-side cache, so each call asks the native
     * layer for the current Capability.
     */
    @Override
    public native Capability getLowerHandCapability();

    @Override
    public native Capability getRaiseHandCapability();

    @Override
    public native Capability getSignInCapability();

    @Override
    public native Capability getModerateConferenceCapability();

    @Override
    public native Capability getMuteAllParticipantsCapability();

    @Override
    public native Capability getUnmuteAllParticipantsCapability();

    @Override
    public native Capability getInConferenceChatCapability();

    @Override
    public native Capability getMeetingMinutesCapability();

    @Override
    public native Capability getMobileLinkCapability();

    @Override
    public native Capability getContentSlideViewerCapability();

    @Override
    public native Capability getUpdateLockStatusCapability();

    @Override
    public native Capability getUpdateContinuationStatusCapability();

    @Override
    public native Capability getStartRecordingCapability();

    @Override
    public native Capability getStopRecordingCapability();

    @Override
    public native Capability getPauseRecordingCapability();

    @Override
    public native Capability getResumeRecordingCapability();

    @Override
    public native Capability getAssignRecordingNameCapability();

    @Override
    public native Capability getActiveTalkerCapability();

    @Override
    public native Capability getUpdateVideoAllowedStatusCapability();

    @Override
    public native Capability getUpdateEntryExitToneStatusCapability();

    @Override
    public native Capability getUpdateLectureModeStatusCapability();

    @Override
    public native Capability getUpdateVideoSelfSeeCapability();

    @Override
    public native Capability getUpdateDisplayVideoParticipantNameCapability();

    @Override
    public native Capability getUpdateVideoLayoutCapability();

    @Override
    public native Capability getUpdateMultiplePresentersCapability();

    /**
     * Takes the Call to be added as input, so its answer is tied to that call rather than to the
     * conference alone.
     */
    @Override
    public native Capability getAddParticipantFromCallCapability(final Call call);

    @Override
    public native Capability getAddParticipantViaDialoutCapability();

    @Override
    public native Capability getAddTerminalIPAddressViaDialoutCapability();

    @Override
    public native Capability getRemoveSelectParticipantCapability();

    @Override
    public native Capability getRemoveLastParticipantCapability();

    @Override
    public native Capability getAcceptDenyPendingParticipantCapability();

    @Override
    public native Capability getEndConferenceCapability();

    @Override
    public native Capability getRetrieveParticipantListCapability();

    @Override
    public native Capability getRequestToBecomeModeratorCapability();

    @Override
    public native Capability getVideoPinCapability();

    @Override
    public native Capability getRetrieveDialInInformationCapability();

    @Override
    public native Capability getExtendMeetingCapability();

    /**
     * Requests are native; the handler passed in is the object resolved by the matching success or
     * failure method above, and those methods accept a null handler.
     */
    @Override
    public native void addParticipant(String participant, CallCompletionHandler completionHandler);

    @Override
    public native void addParticipantFromCall(final Call call, CallCompletionHandler completionHandler);

    @Override
    public native void addTerminal(final String terminalIpAddress, CallCompletionHandler completionHandler);

    @Override
    public native void removeLastParticipant(CallCompletionHandler completionHandler);

    @Override
    public native void removeParticipant(final ActiveParticipant participantToRemove, CallCompletionHandler completionHandler);

    @Override
    public native void endConference(CallCompletionHandler completionHandler);

    /**
     * onConferencePasscodeRequired caches nothing, so this native query is the only getter in this
     * class for that state.
     */
    @Override
    public native boolean isPasscodeRequiredToEnterConference();

    @Override
    public native boolean isExternalAdmissionRequiredToEnterConference();

    @Override
    public native void sendPasscode(final String passcode, CallCompletionHandler completionHandler);

    @Override
    public native boolean isPermissionRequiredToEnterLockedConference();

    /**
     * Its handler can see three outcomes: onError with PENDING_APPROVAL, onSuccess, or onError
     * carrying a protocol error code and reason phrase.
     */
    @Override
    public native void sendRequestToEnterLockedConference(CallCompletionHandler completionHandler);

    @Override
    public native void requestToBecomeModerator(final String subject, CallCompletionHandler completionHandler);

    /**
     * Answered by native code; the Java field set in onConferenceWaitingToStart is not read by
     * this method.
     */
    @Override
    public native boolean isPinRequiredToBecomeModerator();

    /**
     * isLocked keeps its old value after this request succeeds until onConferenceLockStatusChanged
     * arrives.
     */
    @Override
    public native void setLocked(boolean lockConference, CallCompletionHandler completionHandler);

    @Override
    public native void setContinuation(final boolean enabled, CallCompletionHandler completionHandler);

    @Override
    public native void startRecording(CallCompletionHandler completionHandler);

    /**
     * The name and consent description go to native code as given; getRecordingName and
     * getRecordingDescription are native too, with no Java cache.
     */
    @Override
    public native void startRecording(final String recordingName, final String consentDescription, CallCompletionHandler completionHandler);

    @Override
    public native void stopRecording(CallCompletionHandler completionHandler);

    @Override
    public native void pauseRecording(CallCompletionHandler completionHandler);

    @Override
    public native void resumeRecording(CallCompletionHandler completionHandler);

    @Override
    public native String getRecordingName();

    @Override
    public native String getRecordingDescription();

    /**
     * Like setLocked, these setters do not write mDetails; the matching getters change only when
     * the corresponding status callback runs.
     */
    @Override
    public native void setVideoAllowed(final boolean allowed, CallCompletionHandler completionHandler);

    @Override
    public native void setEntryExitTone(final boolean enabled, CallCompletionHandler completionHandler);

    @Override
    public native void setLectureMode(final boolean enabled, CallCompletionHandler completionHandler);

    @Override
    public native void setVideoSelfSee(final boolean enabled, CallCompletionHandler completionHandler);

    @Override
    public native void setDisplayVideoParticipantName(final boolean enabled, CallCompletionHandler completionHandler);


    /**
     * getCurrentVideoLayout keeps returning the old layout until onConferenceVideoLayoutChanged
     * stores the new one.
     */
    @Override
    public native void setVideoLayout(final VideoLayout newLayout, CallCompletionHandler completionHandler);

    @Override
    public native void raiseHand(CallCompletionHandler completionHandler);

    @Override
    public native void lowerHand(CallCompletionHandler completionHandler);

    @Override
    public native void muteAllParticipants(CallCompletionHandler completionHandler);

    @Override
    public native void unmuteAllParticipants(CallCompletionHandler completionHandler);

    /**
     * Answered by native code on each call; this class has no listener callback or cached field
     * for presenter mode.
     */
    @Override
    public native boolean areMultiplePresentersAllowed();

    @Override
    public native void setMultiplePresentersAllowed(final boolean isMultiplePresentersAllowed, CallCompletionHandler completionHandler);

    /**
     * The dial-in string reaches the handler through
     * OnConferenceRetrieveDialInInformationSuccessful, or an error through its failure
     * counterpart.
     */
    @Override
    public native void retrieveDialInInformation(CompletionHandlerWithResult<String> completionHandler);

    /**
     * The four float arguments are passed unchanged to native code; this class does not check
     * their ranges.
     */
    @Override
    public native void pinVideo(float azimuth, float elevation, float horizontalFov, float verticalFov, CallCompletionHandler completionHandler);

    @Override
    public native void signIn(String title, CallCompletionHandler completionHandler);

    /**
     * No range check happens in Java; a completed extension shows up in getMeetingEndTime only
     * once onConferenceEndTimeChanged runs.
     */
    @Override
    public native void extendMeeting(int desiredAdditionalMinutes, CallCompletionHandler completionHandler);
}
