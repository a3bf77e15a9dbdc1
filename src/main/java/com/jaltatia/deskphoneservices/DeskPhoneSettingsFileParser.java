package com.jaltatia.deskphoneservices;

import com.jaltatia.clientservices.settingsfile.SettingsFileParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Parser of the settings file which keeps the settings in a map
 */
public class DeskPhoneSettingsFileParser extends SettingsFileParser {

    /**
     * All settings read from the settings file
     */
    private final Map<String, String> settingsMap = new HashMap<>();

    @Override
    protected String getVariable(String variableName) {
        // An unset variable yields null.
        return settingsMap.get(variableName);
    }

    @Override
    protected void setVariable(String name, String value) {
        // A later value for the same name overwrites the earlier one.
        settingsMap.put(name, value);
    }

    @Override
    protected void onAdditionalFileRequested(String path) {
        // The requested file is not loaded; parsing continues right away.
        continueParse();
    }

    public Map<String, String> getSettingsMap() {
        // This returns the live map, so changes by the caller affect later variable lookups.
        return settingsMap;
    }

}
