package com.jaltatia.clientservices.call;

/**
 * The information used to create a {@link Call} object using {@link CallService#createCall(CallCreationInfo)}.
 * <p>
 * An instance of this class is used to convey the information that is needed to create a call.
 * </p>
 */
public class CallCreationInfo {
    /**
     * Fields are package-private, so code in this package can read them without the getters. The
     * authorization token and context ID have getters but no setters; from outside the package
     * only the guest-call constructor sets them.
     */
    String mConferenceID;

    String mConferencePasscode;

    String mPortalToken;

    boolean mOffHookDialingEnabled;

    /**
     * Dialing rules are on by default for every constructor; only setShouldApplyDialingRules turns
     * them off.
     */
    boolean mApplyDialingRules = true;

    /**
     * Every constructor assigns a call type, so it is non-null right after construction.
     * setCallType stores whatever it is given, null included.
     */
    CallType mCallType;

    String mUccpURL;

    String mServiceGatewayURL;

    String mPortalURL;

    String mMeetmeUserName;

    boolean mIsPresentationOnlyMode;

    /**
     * The line appearance ID stays 0 and the owner null unless the two-argument constructor or the
     * setters change them.
     */
    int mLineAppearanceId;

    String mLineAppearanceOwner;

    String mRemoteAddress;

    String mAuthorizationToken;

    String mContextId;

    /**
     * Create a {@code CallCreationInfo}.
     */
    public CallCreationInfo() {
        super();
        // Yields a registered call with every string null; the remote address and other data must
        // be set afterwards.
        mCallType = CallType.DEFAULT_REGISTERED_CALLTYPE;
    }

    /**
     * Create a {@code CallCreationInfo} for a registered call of {@link CallType#DEFAULT_REGISTERED_CALLTYPE}
     * on the given line appearance.
     * @param lineAppearanceId  An integer that identifies the line appearance.
     * @param lineAppearanceOwner The name on the line appearance.
     */
    public CallCreationInfo(int lineAppearanceId, String lineAppearanceOwner) {
        super();
        mLineAppearanceId = lineAppearanceId;
        mLineAppearanceOwner = lineAppearanceOwner;
        mCallType = CallType.DEFAULT_REGISTERED_CALLTYPE;
    }

    /**
     * Create a {@code CallCreationInfo} of {@link CallType#DEFAULT_REGISTERED_CALLTYPE} carrying
     * conference information.
     * @param conferenceID         The identifier of the meeting conference.
     * @param conferencePasscode   The passcode for the meeting conference.
     * @param portalToken          The security token for the conference portal.
     */
    public CallCreationInfo(String conferenceID, String conferencePasscode, String portalToken) {
        // Uses the same call type as the no-argument constructor. Supplying conference fields
        // alone does not switch the type to MeetMe.
        super();
        mConferenceID = conferenceID;
        mConferencePasscode = conferencePasscode;
        mPortalToken = portalToken;
        mCallType = CallType.DEFAULT_REGISTERED_CALLTYPE;
    }

    /**
     * Create a {@code CallCreationInfo} for a guest call of {@link CallType#HTTP_GUEST_WITH_AUTHORIZATION_TOKEN}.
     * <p>
     * To use a guest call, give the URL of the Service Gateway. An authorization token with
     * permission to create guest calls must be given. The remote address to call is also necessary.
     * The {@code contextId} is specified to guest calls as extension-specific data that is
     * transmitted to the online meeting service.
     *
     * @param serviceGatewayURL the address of a Service Gateway.
     * @param authorizationToken an authorization token to add to the requests to the Service Gateway.
     * @param contextId the extension-specific data that is transmitted to the target extension
     * @param remoteAddress the address to call
     */
    public CallCreationInfo(String serviceGatewayURL, String authorizationToken, String contextId, String remoteAddress) {
        // Within this class, only this constructor selects HTTP_GUEST_WITH_AUTHORIZATION_TOKEN and
        // writes the token and context ID. It differs from the three-string overload only by
        // argument count, so adding or dropping one argument silently changes the call type.
        super();
        mServiceGatewayURL = serviceGatewayURL;
        mAuthorizationToken = authorizationToken;
        mContextId = contextId;
        mRemoteAddress = remoteAddress;
        mCallType = CallType.HTTP_GUEST_WITH_AUTHORIZATION_TOKEN;
    }

    /**
     * Create a {@code CallCreationInfo} for MeetMe conference call of {@link CallType#HTTP_MEETME_CALLTYPE}.
     * <p>
     * To use MeetMe call, application must provide following information:
     *   <ul>
     *   <li>Conference ID.</li>
     *   <li>Conference Passcode.</li>
     *   <li>Portal Token.</li>
     *   <li>User name of the participant.</li>
     *   <li>Uccp URL.</li>
     *   <li>Service Gateway URL.</li>
     *   <li>Portal URL.</li>
     *   <li>Presentation only mode. This indicates whether the participant should join in a presentation only mode.</li>
     *   <li>Remote address in the format of &lt;uri&gt;@domain.</li>
     *   </ul>
     * </p>
     * @param conferenceID         The identifier of the meeting conference.
     * @param conferencePasscode   The passcode for the meeting conference.
     * @param portalToken          The security token for the conference portal.
     * @param uccpURL              The Uccp URL.
     * @param serviceGatewayURL    The Service Gateway URL.
     * @param portalURL            The portal URL to which the parameters can be sent to.
     * @param meetmeUserName       The user name of the participant.
     * @param remoteAddress        The SIP URI for the conference must be provided as a remote address. It must be in the format of &lt;uri&gt;@domain.
     * @param isPresentationMode   Indicates whether the participant should join in a presentation only mode.
     *                             If {@code true}, participant will be joined in presentation only mode. If
     *                             {@code false}, the participant will be joined as an active participant.
     */
    public CallCreationInfo(String conferenceID,  String conferencePasscode, String portalToken,
            String uccpURL, String serviceGatewayURL, String portalURL,
            String meetmeUserName, String remoteAddress, boolean isPresentationMode) {
        // No argument is checked here. Nulls, and a remote address not in <uri>@domain form, are
        // stored exactly as given.
        super();
        mConferenceID = conferenceID;
        mConferencePasscode = conferencePasscode;
        mPortalToken = portalToken;
        mCallType = CallType.HTTP_MEETME_CALLTYPE;
        mUccpURL = uccpURL;
        mServiceGatewayURL = serviceGatewayURL;
        mPortalURL = portalURL;
        mMeetmeUserName = meetmeUserName;
        mRemoteAddress = remoteAddress;
        mIsPresentationOnlyMode = isPresentationMode;
    }

    /**
     * Sets line appearance ID.
     * @param id Line appearance ID.
     */
    public void setLineAppearanceId(int id) {
        mLineAppearanceId = id;
    }

    /**
     * Gets line appearance ID.
     * @return Line appearance ID.
     */
    public int getLineAppearanceId() {
        return mLineAppearanceId;
    }

    /**
     * Sets line appearance owner.
     * @param owner Line appearance owner.
     */
    public void setLineAppearanceOwner(String owner) {
        mLineAppearanceOwner = owner;
    }

    /**
     * Gets line appearance owner.
     * @return Line appearance owner.
     */
    public String getLineAppearanceOwner() {
        return mLineAppearanceOwner;
    }

    /**
     * Sets remote address. Remote address is the address to make a call to.
     * @param remoteAddress Address to make a call to.
     */
    public void setRemoteAddress(String remoteAddress) {
        mRemoteAddress = remoteAddress;
    }

    /**
     * Gets remote address. Remote address is the address to make a call to.
     * @return Address to make a call to.
     */
    public String getRemoteAddress() {
        return mRemoteAddress;
    }

    /**
     * Checks whether dialing rules need to be applied on remote address.
     * @return {@code true} if dialing rules need to be applied on remote address.
     */
    public boolean shouldApplyDialingRules() {
        return mApplyDialingRules;
    }

    /**
     * Sets whether dialing rules need to be applied on remote address.
     * @param applyDialingRules Set to {@code true} if dialing rules need to be applied on remote address.
     */
    public void setShouldApplyDialingRules(boolean applyDialingRules) {
        mApplyDialingRules = applyDialingRules;
    }

    /**
     * Sets the conference ID.
     * @param conferenceID The conference ID, or {@code null} to unset it.
     */
    public void setConferenceID(String conferenceID) {
        mConferenceID =  conferenceID;
    }

    /**
     * Gets the conference ID.
     * @return the conference ID, or {@code null} if it was not set.
     */
    public String getConferenceID() {
        return mConferenceID;
    }

    /**
     * Sets the conference passcode.
     * @param conferencePasscode The conference passcode, or {@code null} to unset it.
     */
    public void setConferencePasscode(String conferencePasscode) {
        mConferencePasscode =  conferencePasscode;
    }

    /**
     * Gets the conference passcode.
     * @return the conference passcode, or {@code null} if it was not set.
     */
    public String getConferencePasscode() {
        return mConferencePasscode;
    }

    /**
     * Sets the portal token.
     * @param portalToken The portal token, or {@code null} to unset it.
     */
    public void setPortalToken(String portalToken) {
        mPortalToken = portalToken;
    }

    /**
     * Gets the portal token.
     * @return the portal token, or {@code null} if it was not set.
     */
    public String getPortalToken() {
        return mPortalToken;
    }

    /**
     * Sets the Uccp URL.
     * @param uccpURL Uccp URL.
     */
    public void setUccpURL(String uccpURL) {
        mUccpURL = uccpURL;
    }

    /**
     * Gets the Uccp URL.
     * @return Uccp URL.
     */
    public String getUccpURL() {
        return mUccpURL;
    }

    /**
     * Sets presentation only mode.
     * @param isPresentationOnlyMode Set to {@code true} to join in presentation only mode.
     */
    public void setPresentationOnlyMode(boolean isPresentationOnlyMode) {
        mIsPresentationOnlyMode = isPresentationOnlyMode;
    }

    /**
     * Checks if presentation only mode has been set.
     * @return {@code true} if presentation only mode has been set.
     */
    public boolean isPresentationOnlyMode() {
        return mIsPresentationOnlyMode;
    }

    /**
     * Check if off-hook dialing is enabled.
     * @return boolean Indicates whether off-hook dialing is enabled.
     */
    public boolean isOffHookDialingEnabled() {
        return mOffHookDialingEnabled;
    }

    /**
     * Activate or deactivate the off-hook dialing.
     * @param offHookDialing Set to {@code true} to enable off-hook dialing.
     */
    public void setOffHookDialingEnabled(boolean offHookDialing) {
        mOffHookDialingEnabled = offHookDialing;
    }

    /**
     * Sets the call type.
     * @param callType Call type.
     */
    public void setCallType(CallType callType) {
        // Changing the type does not clear fields set for another type; for example, guest-call
        // fields stay set after switching to MeetMe.
        this.mCallType = callType;
    }

    /**
     * Gets the call type.
     * @return Call type.
     */
    public CallType getCallType() {
        return mCallType;
    }

    /**
     * Sets the service gateway URL.
     * @param serviceGatewayURL URL for the service gateway.
     */
    public void setServiceGatewayURL(String serviceGatewayURL) {
        mServiceGatewayURL = serviceGatewayURL;
    }

    /**
     * Gets the service gateway URL.
     * @return Service Gateway URL.
     */
    public String getServiceGatewayURL() {
        return mServiceGatewayURL;
    }

    /**
     * Sets the user name of the participant.
     * @param meetmeUserName User name of the participant.
     */
    public void setMeetmeUserName(String meetmeUserName) {
        mMeetmeUserName = meetmeUserName;
    }

    /**
     * Gets the user name of the user.
     * @return User name of the participant.
     */
    public String getMeetmeUserName() {
        return mMeetmeUserName;
    }

    /**
     * Sets the portal URL to which the parameters can be sent.
     * @param portalURL The portal URL.
     */
    public void setPortalURL(String portalURL) {
        mPortalURL = portalURL;
    }

    /**
     * Gets the portal URL to which the parameters can be sent.
     * @return the Portal URL.
     */
    public String getPortalURL() {
        return mPortalURL;
    }

    /**
     * Return an authorization token.
     *
     * @return String value that is the authorization token.
     */
    public String getAuthorizationToken() {
        return mAuthorizationToken;
    }

    /**
     * Return the context ID.
     *
     * @return String value of the context identifier
     */
    public String getContextId() {
        return mContextId;
    }
}
