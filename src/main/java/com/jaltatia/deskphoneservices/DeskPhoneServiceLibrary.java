package com.jaltatia.deskphoneservices;

import android.content.Context;

import com.jaltatia.clientservices.client.Client;

/**
 * DeskPhone Service library entry class
 */
public final class DeskPhoneServiceLibrary {

    /**
     * The singleton instance of {@link DeskPhoneServiceImpl} used to access the services provided by the library.
     */
    private static DeskPhoneServiceImpl deskPhoneService;

    /**
     * Private constructor to make sure instances of this class can not be created.
     */
    private DeskPhoneServiceLibrary() {
        // hide the constructor for preventing instantiation
    }

    /**
     * The method which will perform the actual initialization of the SDK
     * and initialize all its internal components.
     *
     * @param context             The current <code>Context</code>.
     * @param deskPhoneEventListener The {@link DeskPhoneEventListener} attached to {@link DeskPhoneService}
     * @param featureControl      An instance of {@code FeatureControl} in order to alter parts of the DeskPhoneService behaviour.
     *                            When {@code null} is supplied the service will default to predetermined behaviour.
     * @return An object of {@link DeskPhoneService}
     * @throws InvalidPlatformException if the library is invoked not on Desk Phone platform
     * @throws NullPointerException if <code>Context</code>, <code>DeskPhoneEventListener</code>
     *         or <code>Client</code> passed as the parameter is null
     * @throws IllegalStateException if Service was already initialized
     */
    public static DeskPhoneService initialize(Context context, DeskPhoneEventListener deskPhoneEventListener, Client client, FeatureControl featureControl) throws InvalidPlatformException, IllegalStateException {
        // The platform check comes before the argument checks, so off a desk phone even null
        // arguments give InvalidPlatformException.
        if (!DeskPhonePlatformUtils.isDeskPhoneModel()) {
            throw new InvalidPlatformException("Not a Desk Phone platform");
        }


        if (context == null) {
            throw new NullPointerException("Attempted initializing DeskPhoneService with null Context");
        }

        if (deskPhoneEventListener == null) {
            throw new NullPointerException("Attempted initializing DeskPhoneService with null DeskPhoneEventListener");
        }

        if (client == null) {
            throw new NullPointerException("Attempted initializing DeskPhoneService with null Client");
        }

        // The instance is never cleared, so any second call throws, even with different arguments.
        if(deskPhoneService != null) {
            throw new IllegalStateException("DeskPhoneServices has already been initialized");
        }

        //setup singleton instance
        DeskPhoneServiceLibrary.deskPhoneService = new DeskPhoneServiceImpl(context, deskPhoneEventListener, featureControl);

        //do initialization
        DeskPhoneServiceLibrary.deskPhoneService.initialize(client);

        // The returned object is also the one handed out by getDeskPhoneService and
        // getDeskPhoneServiceInternal.
        return DeskPhoneServiceLibrary.deskPhoneService;
    }

    /**
     * Set the {@link Client.LogListener} implementation to log SDK System Administration logs to an external sink.
     *
     * @param logListener the {@link Client.LogListener} instance
     */
    public static void setLogListener(final Client.LogListener logListener) {
        Log.setLogListener(logListener);
    }

    /**
     * Method to get version of the library
     *
     * @return version of the library
     */
    public static String getDeskPhoneServicesVersion() {
        // This is a fixed string and does not depend on the client library version.
        return "308.0.90";
    }

    /**
     * Method to get detailed build ID of the DeskPhone libraries
     *
     * @return detailed build ID of the library
     */
    public static String getDetailedBuildID() {
        return "";
    }

    /**
     * Method to get an instance of {@link DeskPhoneService}
     *
     * @return instance of {@link DeskPhoneService}
     */
    public static DeskPhoneService getDeskPhoneService() {
        // This returns null until initialize has succeeded.
        return deskPhoneService;
    }

    /**
     * Method to get a package internal reference to {@link DeskPhoneServiceInternal} to avoid having to use an unchecked cast to gain access to all functionality.
     *
     * @return instance of {@link DeskPhoneServiceInternal}
     */
    static DeskPhoneServiceInternal getDeskPhoneServiceInternal(){
        // This is the same object as getDeskPhoneService, typed for package-internal use, and null
        // before initialize.
        return deskPhoneService;
    }
}
