/*
 * Holds the calls of one user and reports their lifecycle to CallServiceListener objects. Calls
 * are created with or without CallCreationInfo. Capability getters answer either for the default
 * case or for a given CallType.
 */
package com.jaltatia.clientservices.call;

import com.jaltatia.clientservices.common.Capability;

import java.util.Collection;
import java.util.List;

/**
 * The calls of one user: creates calls and reports incoming ones to its listeners.
 */
public interface CallService {

    void addListener(CallServiceListener listener);
    void removeListener(CallServiceListener listener);
    Collection<Call> getCalls();
    Collection<Call> getIgnoredCalls();
    /**
     * Takes a CallCreationInfo; the no-argument createCall below takes none.
     */
    Call createCall(CallCreationInfo info);
    List<LineAppearance> getLineAppearances();
    List<String> getEmergencyNumbers();
    Call getActiveCall();
    Call createCall();
    boolean hasHeldCall();
    boolean hasInitiatingCall();
    boolean isAutoAnswerAdministered();
    String applyDialingRulesForEC500(String addressToDial);
    Capability getVideoCapability();
    Capability getVideoCapability(CallType type);
    Capability getVoIPCallingCapability();
    Capability getVoIPCallingCapability(CallType type);
}
