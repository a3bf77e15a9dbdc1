/*
 * Tracks which SIP and unified-service settings the platform has supplied and reports missing
 * configuration or credentials as service state changes. Two entry points feed it:
 * onNewConfiguration parses configuration text into a key/value map and refreshes the SIP server
 * flags, the per-service enable and SSO flags and the identity credential, while
 * onNewLoginCredentials parses credential text and refreshes the SIP and SSO credential flags.
 * Both calls write the same fields, so each check combines the latest result of both. For example,
 * the SIP username read from credentials decides whether a later configuration counts as
 * anonymous. Every failure goes out through DeskPhoneService.sendServiceStateChange with FAIL
 * status and no retry.
 */
package com.jaltatia.deskphoneservices;

import android.text.TextUtils;

import com.jaltatia.deskphoneservices.socket.DeskPhoneSocketServerListener;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;

class DeskphoneConfigurationMonitor {

    /**
     * Because this constant is false, only the configuration-server system property decides
     * whether the listener thread starts.
     */
    private static final boolean CONFIGURATION_SOCKET_DEBUGGING = false;
    private final DeskPhoneService deskPhoneService;
    /**
     * Null until the first onNewLoginCredentials call, and an empty string afterwards whenever
     * SIPUSERNAME is absent or empty.
     */
    private String sipUsername;
    /**
     * Each availability flag means the key's value is present and non-empty, and it is overwritten
     * on every call of its reader, so a key missing from a later message clears the flag.
     */
    private boolean isSIPUsernameAvailable;
    private boolean isSIPPasswordAvailable;
    private boolean isSIPHA1Available;
    private boolean isSIPControllerListAvailable;
    private boolean isSIPDomainAvailable;
    private boolean isSSOUsernameAvailable;
    private boolean isSSOPasswordAvailable;
    private static final String ANONYMOUS_USERID = "anonymous";

    /**
     * Master switch for the unified credential check: when false,
     * checkForMissingUnifiedCredentials returns without looking at any service.
     */
    private boolean enableSSO;

    /**
     * A service counts as using SSO only when its SSO flag here and its matching enabled flag
     * below are both true.
     */
    private boolean esmSSO;
    private boolean acsSSO;
    private boolean ewsSSO;
    private boolean upsSSO;

    private boolean esmEnabled;
    private boolean acsEnabled;
    private boolean ewsEnabled;
    private boolean upsEnabled;

    /**
     * Defaults to false, so configuration updates never report missing SIP configuration until
     * setVoipRegistered(true) has been called.
     */
    private boolean isVoipRegistered;

    DeskphoneConfigurationMonitor(final DeskPhoneService deskPhoneService) {
        this.deskPhoneService = deskPhoneService;
        // With socket debugging, or with a configuration server set, the library serves the configuration socket itself.
        if (CONFIGURATION_SOCKET_DEBUGGING || System.getProperty(DeskPhoneSocketServerListener.CONFIG_SERVER_PROPERTY) != null) {
            // Each construction with the property set starts another listener thread, and this
            // class keeps no reference to it.
            new Thread(new DeskPhoneSocketServerListener()).start();
        }
    }

    void setVoipRegistered(boolean state) {
        isVoipRegistered = state;
    }

    /**
     * The flags are refreshed before the check, so the check sees this configuration. Example:
     * with VoIP registered, a non-anonymous user and SIPDOMAIN set but SIP_CONTROLLER_LIST
     * missing, a SIP MISSING_CONFIGURATION failure is sent.
     */
    void onNewConfiguration(final String configuration) {
        final Map<String, String> configurationMap = parseConfiguration(configuration);
        readUnifiedServicesConfigurations(configurationMap);
        readSIPConfiguration(configurationMap);
        readIdentityCredential(configurationMap);

        // sipUsername comes from the last credentials message, so before any credentials arrive it
        // is null and the user is treated as not anonymous.
        if (isVoipRegistered && !isAnonymousSIPUser() && isSIPConfigMissing()) {
            sendSIPConfigMissingIntent();
        }
    }

    /**
     * Installs the credential only when both keys are present and otherwise clears it, so a
     * configuration lacking either key drops a credential installed earlier. An empty value still
     * passes containsKey here.
     */
    private void readIdentityCredential(final Map<String, String> configurationMap) {
        DeskPhoneIdentityCredentialHandler deskPhoneIdentityCredentialHandler = DeskPhoneServiceLibrary.getDeskPhoneServiceInternal().getDeskPhoneIdentityCredentialHandler();

        if (configurationMap.containsKey("PKCS12_IDENTITY_CERT") && configurationMap.containsKey("PKCS12PASSWORD")) {
            deskPhoneIdentityCredentialHandler.setIdentityCredential(configurationMap.get("PKCS12_IDENTITY_CERT"), configurationMap.get("PKCS12PASSWORD"));
        } else {
            deskPhoneIdentityCredentialHandler.clearIdentityCredential();
        }
    }

    /**
     * The SIP report here needs a username plus a password or HA1. It does not look at the VoIP
     * registration state. The domain and controller flags come from the last onNewConfiguration
     * and are false before the first one, so credentials arriving first trigger the report.
     */
    void onNewLoginCredentials(final String configData) {
        Log.d("Login socket data from platform");
        final Map<String, String> configurationMap = parseConfiguration(configData);
        logCredentialsConfiguration(configurationMap);
        readSIPCredentials(configurationMap);
        readUnifiedCredentials(configurationMap);

        if (isSIPUsernameAvailable &&
            (isSIPPasswordAvailable || isSIPHA1Available) &&
            isSIPConfigMissing()) {

            sendSIPConfigMissingIntent();
        }

        if (!isAnonymousSIPUser()) {
            checkForMissingUnifiedCredentials();
        }
    }

    /**
     * A missing key (null) and an empty value both count as unavailable.
     */
    private static boolean isSettingAvailable(final Map<String, String> configurationMap, final String settingKey) {
        return !TextUtils.isEmpty(configurationMap.get(settingKey));
    }

    /**
     * Only a value that parses to exactly 1 enables: "1" gives true, "0" or "2" gives false, and
     * "yes" or " 1" throws NumberFormatException, which is logged and gives false.
     */
    private static boolean isSettingEnabledIfAvailable(final Map<String, String> configurationMap, final String settingKey) {
        if (isSettingAvailable(configurationMap, settingKey)) {
            try {
                return Integer.parseInt(configurationMap.get(settingKey)) == 1;
            }
            catch (NumberFormatException e) {
                Log.e("The string for " + settingKey + "does not contain a parsable integer");
                return false;
            }
        }
        else {
            return false;
        }
    }

    private void readSIPConfiguration(final Map<String, String> configurationMap) {
        isSIPControllerListAvailable = isSettingAvailable(configurationMap, "SIP_CONTROLLER_LIST");
        isSIPDomainAvailable = isSettingAvailable(configurationMap, "SIPDOMAIN");
        Log.d("readSIPConfiguration isSIPControllerListAvailable:" + isSIPControllerListAvailable + " isSIPDomainAvailable:" + isSIPDomainAvailable);
    }

    private void readSIPCredentials(final Map<String, String> configurationMap) {
        isSIPUsernameAvailable = isSettingAvailable(configurationMap, "SIPUSERNAME");
        sipUsername = isSIPUsernameAvailable ? configurationMap.get("SIPUSERNAME") : "";
        isSIPPasswordAvailable = isSettingAvailable(configurationMap, "SIPPASSWORD");
        isSIPHA1Available = isSettingAvailable(configurationMap, "SIPHA1");
        Log.d("readSIPCredentials isSIPUsernameAvailable:" + isSIPUsernameAvailable + " isSIPPasswordAvailable:" + isSIPPasswordAvailable
                + " isSIPHA1Available:" + isSIPHA1Available);

    }

    /**
     * The SIP configuration counts as missing when either the domain or the controller list is
     * absent.
     */
    private boolean isSIPConfigMissing() {
        Log.d("Checking if SIPConfigMissing");
        return (!isSIPDomainAvailable || !isSIPControllerListAvailable);
    }

    private boolean isAnonymousSIPUser() {
        Log.i("sipUsername: " + sipUsername);
        // Case-sensitive exact match, and the empty check also covers the null value before any
        // credentials have arrived.
        return !TextUtils.isEmpty(sipUsername) && ANONYMOUS_USERID.equals(sipUsername);
    }

    /**
     * Logs usernames but only the presence of passwords and HA1, never their values. containsKey
     * means a key with an empty value is still reported as available.
     */
    private static void logCredentialsConfiguration(final Map<String, String> configurationMap) {
        final StringBuilder buf = new StringBuilder(1024);
        if (configurationMap.containsKey("SSOUSERID")) {
            buf.append("SSOUSERID=")
                    .append(configurationMap.get("SSOUSERID"))
                    .append('\n');
        }

        if (configurationMap.containsKey("SIPUSERNAME")) {
            buf.append("SIPUSERID=")
                    .append(configurationMap.get("SIPUSERNAME"))
                    .append('\n');
        }

        if (configurationMap.containsKey("SSOPASSWORD")) {
            buf.append("SSO password is available\n");
        }

        if (configurationMap.containsKey("SIPHA1")) {
            buf.append("SIP HA1 is available\n");
        }

        if (configurationMap.containsKey("SIPPASSWORD")) {
            buf.append("SIP password is available\n");
        }

        Log.i("Credentials data received from platform:\n" + buf);
    }

    private void readUnifiedCredentials(final Map<String, String> configurationMap) {
        isSSOUsernameAvailable = isSettingAvailable(configurationMap, "SSOUSERID");
        isSSOPasswordAvailable = isSettingAvailable(configurationMap, "SSOPASSWORD");
    }

    /**
     * Every flag is recomputed, so a key absent from this configuration resets its flag to false.
     */
    private void readUnifiedServicesConfigurations(final Map<String, String> configurationMap) {

        enableSSO = isSettingEnabledIfAvailable(configurationMap, "SSOENABLED");

        esmSSO = isSettingEnabledIfAvailable(configurationMap, "ESMSSO");

        acsSSO = isSettingEnabledIfAvailable(configurationMap, "ACSSSO");

        ewsSSO = isSettingEnabledIfAvailable(configurationMap, "EWSSSO");

        upsSSO = isSettingEnabledIfAvailable(configurationMap, "UNIFIED_PORTAL_SSO");

        acsEnabled = isSettingEnabledIfAvailable(configurationMap, "ACSENABLED");

        esmEnabled = isSettingEnabledIfAvailable(configurationMap, "ESMENABLED");

        ewsEnabled = isSettingEnabledIfAvailable(configurationMap, "EWSENABLED");

        upsEnabled = isSettingEnabledIfAvailable(configurationMap, "UNIFIEDPORTALENABLED");
    }

    /**
     * Requires both the SSO flag and the enabled flag for the service.
     */
    boolean isESMEnabled() {
        return esmSSO && esmEnabled;
    }

    boolean isACSEnabled() {
        return acsSSO && acsEnabled;
    }

    /**
     * Returns early when SSO is off or when both the SSO username and password are present.
     * Otherwise it collects the services that are enabled and use SSO, and notifies only if there
     * is at least one. Example: SSOENABLED=1, ESMENABLED=1 and ESMSSO=1 with SSOPASSWORD missing
     * logs " ESM" and sends a UL MISSING_CREDENTIALS failure. With SSO on but no service using it,
     * nothing is sent.
     */
    private void checkForMissingUnifiedCredentials() {
        if (!enableSSO) {
            return;
        }
        if (isSSOUsernameAvailable && isSSOPasswordAvailable) {
            return;
        }

        boolean serviceUsingSSO = false;
        final StringBuilder buf = new StringBuilder(32);
        if (esmEnabled && esmSSO) {
            serviceUsingSSO = true;
            buf.append(" ESM");
        }

        if (acsEnabled && acsSSO) {
            serviceUsingSSO = true;
            buf.append(" ACS");
        }

        if (ewsEnabled && ewsSSO) {
            serviceUsingSSO = true;
            buf.append(" EWS");
        }

        if (upsEnabled && upsSSO) {
            serviceUsingSSO = true;
            buf.append("UPS");
        }

        if (serviceUsingSSO) {
            Log.w("Notifying platform of missing Unified credentials for" + buf);
            notifyPlatformMissingUnifiedCredentials();
        }
    }

    private void notifyPlatformMissingUnifiedCredentials() {
        // Every unified service is reported under the single UL service type.
        sendMissingCredentialsIntent(DeskPhoneServiceType.UL);
    }

    private void sendMissingCredentialsIntent(DeskPhoneServiceType serviceType) {
        Log.i("Sending Missing credentials intent for: " + serviceType);
        deskPhoneService.sendServiceStateChange(serviceType, ServiceStatus.FAIL, "MISSING_CREDENTIALS", false);
    }


    private void sendSIPConfigMissingIntent(){
        Log.i("Sending Service state change intent. Missing SIP config");
        sendMissingConfigIntent(DeskPhoneServiceType.SIP);
    }

    private void sendMissingConfigIntent(DeskPhoneServiceType service){
        deskPhoneService.sendServiceStateChange(service, ServiceStatus.FAIL, "MISSING_CONFIGURATION", false);
    }

    /**
     * An IOException, which includes an unsupported encoding, is only logged, and the parser's
     * settings map is still returned, so callers never see a parse exception.
     */
    private static Map<String, String> parseConfiguration(String configurationString){
        final DeskPhoneSettingsFileParser settingsFileParser = new DeskPhoneSettingsFileParser();
        try {
            settingsFileParser.parseStream(new ByteArrayInputStream(configurationString.getBytes("UTF-8")));
        }
        catch (IOException e) {
            Log.w("Error parsing configuration: " + e.getMessage());
        }
        return settingsFileParser.getSettingsMap();
    }

}
