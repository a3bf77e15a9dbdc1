// Stand-in for the desk phone's audio platform behind AudioManager's parameters (the device, not the engine):
// Robolectric's AudioManager answers no parameter and takes only ';'-ended pairs. Tests of a desk phone use it
// through @Config(shadows = ShadowDeskPhoneAudioManager.class).
package engine;

import android.media.AudioManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

import java.util.HashMap;
import java.util.Map;

@Implements(AudioManager.class)
public class ShadowDeskPhoneAudioManager extends ShadowAudioManager {
    /** The parameters as the platform holds them. */
    private final Map<String, String> mParameters = new HashMap<>();

    @Implementation
    @Override
    protected void setParameters(String keyValuePairs) {
        for (String pair : keyValuePairs.split(";")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                mParameters.put(keyValue[0], keyValue[1]);
                // The platform routes voice to the device it is given, which becomes the active one.
                if ("voice_device".equals(keyValue[0])) {
                    mParameters.put("active_device", keyValue[1]);
                }
            }
        }
    }

    @Implementation
    @Override
    protected String getParameters(String keys) {
        StringBuilder answer = new StringBuilder();
        for (String key : keys.split(";")) {
            if (mParameters.containsKey(key)) {
                answer.append(answer.length() == 0 ? "" : ";").append(key).append('=').append(mParameters.get(key));
            }
        }
        return answer.toString();
    }
}
