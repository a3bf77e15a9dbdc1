/*
 * Declares the contract a client uses for presence: registering listeners, publishing and reading
 * its own presence, checking whether the service is configured and available, creating and
 * removing list subscriptions, and reaching the access control list. It also exposes settings such
 * as the note length limit, sending all calls on do not disturb, and the auto-away timeout, along
 * with two capability queries.
 */
package com.jaltatia.clientservices.presence;

import com.jaltatia.clientservices.common.Capability;

import java.util.Set;

/**
 * The presence service of a user: publishes the user's own presence and creates subscriptions to
 * the presence of others.
 */
public interface PresenceService {

    void addListener(PresenceServiceListener listener);

    void removeListener(PresenceServiceListener listener);

    Set<PresenceState> getAutomaticPresenceStates();

    Set<PresenceState> getManualPresenceStates();

    void publishPresence(Presence desiredPresence);

    Presence getSelfPresence();

    boolean isServiceConfigured();

    boolean isServiceAvailable();

    PresenceListSubscription createPresenceListSubscription();

    void removePresenceListSubscription(PresenceListSubscription subscription);

    PresenceAccessControlList getPresenceAccessControlList();

    int getPresenceNoteMaxTextLength();

    boolean getSendAllCallsOnDoNotDisturb();

    void setSendAllCallsOnDoNotDisturb(boolean doNotDisturb);

    void setAutoAwayTimeout(long timeoutPeriod);

    long getAutoAwayTimeout();

    Capability getAutomaticModeCapability();

    Capability getPresenceAccessControlListCapability();
}
