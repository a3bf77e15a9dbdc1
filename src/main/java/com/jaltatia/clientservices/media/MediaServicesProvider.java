/*
 * Creates a fresh MediaServicesInstance on each call; nothing is cached or shared here.
 */
package com.jaltatia.clientservices.media;

import android.content.Context;

public class MediaServicesProvider {

    public static MediaServicesInstance newProviderInstance(Context context, VoIPConfigurationAudio audioConfig,VoIPConfigurationVideo videoConfig) {
        return new MediaServicesInstance(context,audioConfig, videoConfig);

    }

}
