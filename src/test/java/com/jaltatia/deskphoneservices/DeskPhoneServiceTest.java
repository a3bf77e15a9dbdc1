/*
 * Runs the desk phone service end to end under Robolectric. A local HTTP server plays the
 * configuration server, and platform broadcasts stand in for buttons, the cradle and configuration
 * signals. A recording DeskPhoneEventListener turns every callback into a string in mEvents. Setup
 * resets the library's static service, points the socket listener at the HTTP server through a
 * system property, initializes the library and waits for its configuration socket. Socket reads
 * run on other threads, so tests poll with awaitEvents while idling the main looper. LED and other
 * outgoing broadcasts are read back from the shadow application.
 */
package com.jaltatia.deskphoneservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioPort;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Looper;
import android.view.KeyEvent;

import com.jaltatia.clientservices.TestStart;
import com.jaltatia.clientservices.call.Call;
import com.jaltatia.clientservices.client.Client;
import com.jaltatia.clientservices.client.ClientListener;
import com.jaltatia.clientservices.media.AudioDevice;
import com.jaltatia.clientservices.network.TestCertificates;
import com.jaltatia.deskphoneservices.device.DefaultVantageAudioDeviceHandler;
import com.jaltatia.clientservices.user.User;
import com.jaltatia.deskphoneservices.socket.DeskPhoneSocketServerListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import engine.Engine;
import engine.ShadowCallServiceImpl;
import engine.ShadowDeskPhoneAudioManager;
import engine.ShadowVoiceMessagingServiceImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeskPhoneAudioManager.class)
public class DeskPhoneServiceTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Response bodies of the configuration server by request path; any path missing from the map
     * is served as an empty body.
     */
    private final Map<String, String> mServed = new HashMap<>();
    /**
     * Every listener callback as a string in arrival order; tests check its size and positions.
     */
    private final List<String> mEvents = new ArrayList<>();
    /**
     * Handlers from configuration and login callbacks, in arrival order. Calling onFinish on one
     * lets the next queued configuration action run.
     */
    private final List<CompletionHandler> mHandlers = new ArrayList<>();
    private HttpServer mConfigServer;
    private Client mClient;

    /** The application's listener: records each event. */
    private final DeskPhoneEventListener mListener = new DeskPhoneEventListener() {
        @Override public void onInitialised() { mEvents.add("initialised"); }
        // The handler is stored and not finished, so the configuration stays in progress until a
        // test calls onFinish.
        @Override public void onConfigurationChange(String configuration, CompletionHandler handler) {
            mEvents.add("configuration " + configuration);
            mHandlers.add(handler);
        }
        @Override public void onLogin(String credentials, CompletionHandler handler) {
            mEvents.add("login " + credentials);
            mHandlers.add(handler);
        }
        @Override public void onLogout() { mEvents.add("logout"); }
        @Override public void offHook(HandsetType handset) { mEvents.add("offHook " + handset); }
        @Override public void onHook(HandsetType handset) { mEvents.add("onHook " + handset); }
        @Override public void onRejectEvent() { mEvents.add("reject"); }
        @Override public void onKeyUp(HardButtonType button) { mEvents.add("keyUp " + button); }
        @Override public void onKeyDown(HardButtonType button) { mEvents.add("keyDown " + button); }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build the URL.
        mConfigServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mConfigServer.createContext("/", exchange -> {
            byte[] body = mServed.getOrDefault(exchange.getRequestURI().getPath(), "").getBytes(StandardCharsets.UTF_8);
            // Length -1 makes HttpServer send no body at all, which is what an unknown path
            // produces.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mConfigServer.start();
        // Set before initialize so the property is already in place when the service starts.
        System.setProperty(DeskPhoneSocketServerListener.CONFIG_SERVER_PROPERTY,
                "http://127.0.0.1:" + mConfigServer.getAddress().getPort());
        ShadowBuild.setManufacturer("Jaltatia");
        ShadowBuild.setProduct("K175");
        // Clears the static service so this test's initialize builds a new one instead of reusing
        // the previous test's.
        ReflectionHelpers.setStaticField(DeskPhoneServiceLibrary.class, "deskPhoneService", null);
        // Every client callback is left empty; the tests observe the desk phone listener instead.
        mClient = TestStart.client(new ClientListener() {
            @Override public void onClientUserCreated(Client client, User user) { }
            @Override public void onClientUserRemoved(Client client, User user) { }
            @Override public void onClientShutdown(Client client) { }
            @Override public void onIdentityCertificateEnrollmentFailed(Client client, int code, String type, String message) { }
        });
        DeskPhoneServiceLibrary.initialize(mApp, mListener, mClient, null);
        // Tests broadcast right after setup, so setup blocks until the configuration socket
        // accepts a connection.
        awaitConfigurationSocket();
    }

    @After
    public void tearDown() {
        System.clearProperty(DeskPhoneSocketServerListener.CONFIG_SERVER_PROPERTY);
        // stop(0) shuts the server down without a grace period.
        mConfigServer.stop(0);
    }

    /** The service's own socket server starts on its thread; wait until it accepts connections. */
    private static void awaitConfigurationSocket() throws IOException {
        LocalSocketAddress address = new LocalSocketAddress("/data/cp/config_sock", LocalSocketAddress.Namespace.FILESYSTEM);
        // Up to 201 attempts 10 ms apart, about two seconds. On attempt 200 the last connection
        // error is thrown instead of sleeping again.
        for (int i = 0; ; i++) {
            LocalSocket probe = new LocalSocket();
            try {
                probe.connect(address);
                probe.close();
                return;
            } catch (IOException e) {
                if (i == 200) {
                    throw e;
                }
                sleep(10);
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of letting it continue early.
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the listener has seen {@code count} events (socket reads run on threads). */
    private void awaitEvents(int count) {
        // At most 500 rounds of idling plus 10 ms, about five seconds, ending as soon as count
        // events are in. The assertion message is the event list, and it also fails when more than
        // count events arrived.
        for (int i = 0; i < 500 && mEvents.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
        assertEquals(mEvents.toString(), count, mEvents.size());
    }

    private void broadcast(String action) {
        mApp.sendBroadcast(new Intent(action));
        // Idling the main looper delivers the broadcast to the service's receivers before this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void configurationAndCredentialsComeThroughTheConfigurationSocket() {
        // The listener is expected to get the settings with the password value replaced by [MASKED
        // PASSWORD] and the CRLF endings kept.
        mServed.put("/settings", "SET SIPDOMAIN example.test\r\nSET PKCS12PASSWORD secret\r\nSET SIP_CONTROLLER_LIST sip.example.test");
        mServed.put("/credentials", "SET SIPUSERNAME 1001\r\nSET SIPPASSWORD pw");

        broadcast("com.jaltatia.endpoint.action.CONFIG_CHANGED");
        awaitEvents(2);
        assertEquals("initialised", mEvents.get(0));
        assertEquals("configuration SET SIPDOMAIN example.test\r\nSET PKCS12PASSWORD [MASKED PASSWORD]\r\n"
                + "SET SIP_CONTROLLER_LIST sip.example.test", mEvents.get(1));

        // A login while the configuration is in progress waits for the application to finish it.
        broadcast("com.jaltatia.endpoint.action.LOGIN_SIGNAL");
        // Sleeping and idling give the socket threads time to act; the count staying at 2 shows
        // the login is held back.
        sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, mEvents.size());
        // Finishing the configuration releases the queued login. Its credentials text arrives
        // unmasked, password included.
        mHandlers.get(0).onFinish();
        awaitEvents(3);
        assertEquals("login SET SIPUSERNAME 1001\r\nSET SIPPASSWORD pw", mEvents.get(2));
    }

    private void mediaButton(int action, int keyCode) {
        // Wraps a KeyEvent with the given action and key code in a media-button intent, then idles
        // so the receiver handles it.
        mApp.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The LED broadcasts sent so far, as "id:onTime/offTime", and forgets them. */
    private List<String> leds() {
        List<String> leds = new ArrayList<>();
        for (Intent intent : shadowOf(mApp).getBroadcastIntents()) {
            if ("com.jaltatia.endpoint.platform.LED_CONTROL".equals(intent.getAction())) {
                leds.add(intent.getIntExtra("id", -1) + ":"
                        + intent.getIntExtra("com.jaltatia.endpoint.platform.status_on_time_interval", -1) + "/"
                        + intent.getIntExtra("com.jaltatia.endpoint.platform.status_off_time_interval", -1));
            }
        }
        // Clearing means each call returns only broadcasts sent since the previous call; tests
        // call it once just to discard older ones.
        shadowOf(mApp).clearBroadcastIntents();
        return leds;
    }

    private List<Intent> sent(String action) {
        // Unlike leds, this keeps the recorded broadcasts, so later calls still see earlier ones.
        List<Intent> sent = new ArrayList<>();
        for (Intent intent : shadowOf(mApp).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                sent.add(intent);
            }
        }
        return sent;
    }

    @Test
    public void buttonsAndHooksReachTheListenerAndLedsFollowCalls() {
        // A press of key 1003 and a release of key 1001. The expected events read them as keyDown
        // SPEAKER and offHook WIRED_HANDSET. Afterwards the handset manager lists only the wired
        // handset as off hook.
        mediaButton(KeyEvent.ACTION_DOWN, 1003);
        mediaButton(KeyEvent.ACTION_UP, 1001);
        assertEquals(Arrays.asList("keyDown SPEAKER", "offHook WIRED_HANDSET"), mEvents);
        assertEquals(EnumSet.of(HandsetType.WIRED_HANDSET),
                DeskPhoneServiceLibrary.getDeskPhoneService().getHandsetManager().getOffHookHandsets());

        User user = TestStart.user(mClient);
        // Discards the LED broadcasts so far, so the next read holds only what the voicemail
        // notification sent.
        leds();
        ShadowVoiceMessagingServiceImpl.messageWaitingNotified(user.getVoiceMessagingService(), true);
        TestStart.deliver();
        assertEquals(Arrays.asList("0:1/0"), leds());
        Call call = ShadowCallServiceImpl.incomingCall(user.getCallService(), "sip:1002@example.test", "Bob");
        TestStart.deliver();
        // The first LED broadcast for the incoming call is expected to be id 0 at 500/500.
        assertEquals("0:500/500", leds().get(0));
        call.muteAudio(true, null);
        TestStart.deliver();
        // Muting the call is expected to send id 3 at 1/0 among its LED broadcasts.
        assertTrue(leds().contains("3:1/0"));
    }

    @Test
    public void ledTimingsAndUsbLedsOnlyWithTheTelecomService() {
        DeskPhoneServiceInternal service = DeskPhoneServiceLibrary.getDeskPhoneServiceInternal();
        TestStart.user(mClient);
        leds();
        // Without the TelecomServiceLibrary flag, the USB mute event sends no LED broadcast.
        service.handleMuteUsbEvent();
        assertEquals(new ArrayList<String>(), leds());
        // The static flag is set by reflection and reset in finally, because static state outlives
        // this test.
        ReflectionHelpers.setStaticField(com.jaltatia.deskphoneservices.telecomService.TelecomServiceLibrary.class,
                "mIsInitialized", true);
        try {
            service.handleMuteUsbEvent();
            // With the flag set, one mute event sends two broadcasts for id 5: 1/0, then 0/1.
            assertEquals(Arrays.asList("5:1/0", "5:0/1"), leds());
        } finally {
            ReflectionHelpers.setStaticField(com.jaltatia.deskphoneservices.telecomService.TelecomServiceLibrary.class,
                    "mIsInitialized", false);
        }
    }

    @Test
    public void hookRules_usbInvertedAndOnlyWithTelecom_cordlessNeedsAWirelessHandset_rejectOnDownOnly() {
        mediaButton(KeyEvent.ACTION_DOWN, 1001);   // handset put down: on hook
        mediaButton(KeyEvent.ACTION_DOWN, 1007);   // USB headset: ignored without the telecom service
        mediaButton(KeyEvent.ACTION_UP, 1000);     // cordless lifted, but no wireless handset present
        mediaButton(KeyEvent.ACTION_DOWN, 287);
        mediaButton(KeyEvent.ACTION_UP, 287);
        // Only two events reach the listener, and key 287's release adds nothing after the reject
        // on its press. Yet the handset manager lists the cordless handset as off hook, so that
        // state is recorded even though the listener is not told.
        assertEquals(Arrays.asList("onHook WIRED_HANDSET", "reject"), mEvents);
        assertEquals(EnumSet.of(HandsetType.CORDLESS_HANDSET),
                DeskPhoneServiceLibrary.getDeskPhoneService().getHandsetManager().getOffHookHandsets());

        ReflectionHelpers.setStaticField(com.jaltatia.deskphoneservices.telecomService.TelecomServiceLibrary.class,
                "mIsInitialized", true);
        try {
            mediaButton(KeyEvent.ACTION_DOWN, 1007);   // USB: down is off hook
            mediaButton(KeyEvent.ACTION_UP, 1007);     // and up is on hook
        } finally {
            ReflectionHelpers.setStaticField(com.jaltatia.deskphoneservices.telecomService.TelecomServiceLibrary.class,
                    "mIsInitialized", false);
        }
        // With the flag, the USB press reports off hook and the release reports on hook. This is
        // the reverse of key 1001, whose press meant on hook above.
        assertEquals(Arrays.asList("offHook WIRED_USB_HEADSET", "onHook WIRED_USB_HEADSET"), mEvents.subList(2, 4));
    }

    @Test
    public void registrationAdminEventsAndMicrophoneNeeded() {
        User user = TestStart.user(mClient);
        user.start();
        TestStart.deliver();
        // One start gives exactly one SERVICE_STATE_CHANGE broadcast, with serviceType SIP and
        // status SUCCESS.
        List<Intent> states = sent("com.jaltatia.endpoint.SERVICE_STATE_CHANGE");
        assertEquals(1, states.size());
        assertEquals("SIP", states.get(0).getStringExtra("serviceType"));
        assertEquals("SUCCESS", states.get(0).getStringExtra("status"));

        Engine.callback(user, "onRebootRequested");
        TestStart.deliver();
        // A reboot request from the engine becomes a REMOTE_REBOOT broadcast addressed to a fixed
        // component.
        assertEquals(DeskPhoneIntentConstants.REMOTE_REBOOT_COMPONENT,
                sent("com.jaltatia.endpoint.REMOTE_REBOOT").get(0).getComponent());

        Call call = ShadowCallServiceImpl.incomingCall(user.getCallService(), "sip:1002@example.test", "Bob");
        TestStart.deliver();
        call.accept();
        TestStart.deliver();
        // Accepting an incoming call sends one MICROPHONE_NEEDED broadcast.
        assertEquals(1, sent("com.jaltatia.android.deskphoneservices.action.MICROPHONE_NEEDED").size());
    }

    @Test
    public void configurationQueue_actionsWaitWhileInProgressAndATimeoutReleasesThem() {
        mServed.put("/settings", "SET SIPDOMAIN example.test");
        mServed.put("/credentials", "SET SIPUSERNAME 1001");
        broadcast("com.jaltatia.endpoint.action.CONFIG_CHANGED");
        awaitEvents(2);
        // Two more requests queue behind the unfinished one; they run one at a time.
        broadcast("com.jaltatia.endpoint.action.LOGOUT_SIGNAL");
        broadcast("com.jaltatia.endpoint.action.RESTART");
        // The logout reaches the listener at once, with no handler to wait for, while the restart
        // stays queued.
        assertEquals("logout", mEvents.get(2));
        // The application never finishes: after five minutes the next queued action runs.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.MINUTES);
        // Four minutes in, nothing new has run; one more minute reaches five and the queued
        // restart starts a new configuration.
        assertEquals(3, mEvents.size());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MINUTES);
        awaitEvents(4);
        assertTrue(mEvents.get(3).startsWith("configuration "));
        // Finishing it releases the queued login.
        mHandlers.get(1).onFinish();
        awaitEvents(5);
        assertTrue(mEvents.get(4).startsWith("login "));
    }

    @Test
    public void configurationQueue_pausedKeepsActionsWithoutTimeoutUntilResumed() {
        DeskPhoneService service = DeskPhoneServiceLibrary.getDeskPhoneService();
        mServed.put("/settings", "SET SIPDOMAIN example.test");
        mServed.put("/credentials", "SET SIPUSERNAME 1001");
        broadcast("com.jaltatia.endpoint.action.CONFIG_CHANGED");
        awaitEvents(2);
        // Pausing before the finish holds both the released slot and the login. Ten minutes of
        // looper time then pass with no timeout releasing them.
        service.pauseConfigurationEvents();
        mHandlers.get(0).onFinish();
        broadcast("com.jaltatia.endpoint.action.LOGIN_SIGNAL");
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MINUTES);
        assertEquals(2, mEvents.size());
        // Resuming lets the held login run.
        service.resumeConfigurationEvents();
        awaitEvents(3);
        assertTrue(mEvents.get(2).startsWith("login "));
    }

    @Test
    public void socketHeaderAndMasking_servedLinesEndInCrlfAndBothCredentialsAreMasked() {
        // The second line ends in a bare LF and the last has no line end. The certificate and
        // password values are each expected to be replaced by their own marker.
        mServed.put("/settings", "SET PKCS12_IDENTITY_CERT MIIabc\r\nSET PKCS12PASSWORD pw\nSET X 1");
        broadcast("com.jaltatia.endpoint.action.CONFIG_CHANGED");
        awaitEvents(2);
        // The server's lines end in CRLF, the length header counts the whole content, and the
        // last line (no line end after it) stays as served.
        assertEquals("configuration SET PKCS12_IDENTITY_CERT [MASKED CERTIFICATES]\r\nSET PKCS12PASSWORD [MASKED PASSWORD]\r\nSET X 1",
                mEvents.get(1));
    }

    @Test
    public void socketReader_emptyConfigurationIsNotDelivered() {
        // No settings are served, so the server answers with an empty body; after waiting, only
        // the initialised event is recorded.
        broadcast("com.jaltatia.endpoint.action.CONFIG_CHANGED");
        sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("initialised"), mEvents);
    }

    @Test
    public void identityFromTheConfigurationIsInstalledInTheClient() throws Exception {
        // Builds a PKCS12 store holding a key and chain issued by a test CA under password pw, and
        // serves it Base64-encoded with the matching password line.
        TestCertificates identity = TestCertificates.ca("Desk CA").issue("desk phone 1001");
        KeyStore pkcs12 = KeyStore.getInstance("PKCS12");
        pkcs12.load(null, null);
        pkcs12.setKeyEntry("phone", identity.mKeys.getPrivate(), "pw".toCharArray(), identity.chain());
        ByteArrayOutputStream p12 = new ByteArrayOutputStream();
        pkcs12.store(p12, "pw".toCharArray());
        mServed.put("/settings", "SET PKCS12_IDENTITY_CERT " + Base64.getEncoder().encodeToString(p12.toByteArray())
                + "\r\nSET PKCS12PASSWORD pw");

        broadcast("com.jaltatia.endpoint.action.CONFIG_CHANGED");
        awaitEvents(2);
        // The certificate may appear after the configuration callback, so this polls for up to
        // about three seconds.
        for (int i = 0; i < 300 && mClient.getCertificateManager().getClientIdentityCertificate() == null; i++) {
            sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(identity.mCertificate, mClient.getCertificateManager().getClientIdentityCertificate());
    }

    private void cradle(int type) {
        // Sends a cradle-detect broadcast with the given type extra, then idles so it is handled.
        mApp.sendBroadcast(new Intent("com.jaltatia.endpoint.platform.CRADLE_DETECT")
                .putExtra("com.jaltatia.endpoint.platform.extra.CRADLE_TYPE", type));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void handsetIsUsedOnlyWhileOffHookAndTheUserChoiceLightsTheLeds() {
        DeskPhoneService service = DeskPhoneServiceLibrary.getDeskPhoneService();
        DefaultVantageAudioDeviceHandler handler =
                DefaultVantageAudioDeviceHandler.createDefaultVantageAudioDeviceHandler(mApp, mClient, service);
        cradle(1);   // a wired handset in the cradle
        // With the handset on hook, a start for the wired handset picks the speaker. After the
        // 1001 release, which lifted it in the earlier test, it picks the handset.
        assertEquals(AudioDevice.Type.SPEAKER, handler.pickAudioDeviceForCallStart(HandsetType.WIRED_HANDSET).getType());
        mediaButton(KeyEvent.ACTION_UP, 1001);
        assertEquals(AudioDevice.Type.HANDSET, handler.pickAudioDeviceForCallStart(HandsetType.WIRED_HANDSET).getType());

        User user = TestStart.user(mClient);
        ShadowCallServiceImpl.incomingCall(user.getCallService(), "sip:1002@example.test", "Bob");
        TestStart.deliver();
        Call call = user.getCallService().getCalls().iterator().next();
        // The call's shadow state is set to ESTABLISHED directly, not through the engine.
        Engine.set(Shadow.extract(call), "mState", com.jaltatia.clientservices.call.CallState.ESTABLISHED);
        leds();
        AudioDevice speaker = handler.pickAudioDeviceForCallStart(null);
        assertTrue(service.getAudioInterface().setUserRequestedDevice(speaker));
        // Choosing that device for the established call succeeds, and the first two LED broadcasts
        // are id 2 at 1/0, then id 1 at 0/1.
        assertEquals(Arrays.asList("2:1/0", "1:0/1"), leds().subList(0, 2));
    }

    @Test
    public void audioRouting_headsetStartTakesThePluggedHeadsetAndAMissingHandsetFallsBackToTheSpeaker() {
        DefaultVantageAudioDeviceHandler handler = DefaultVantageAudioDeviceHandler.createDefaultVantageAudioDeviceHandler(
                mApp, mClient, DeskPhoneServiceLibrary.getDeskPhoneService());
        AudioManager audioManager = (AudioManager) mApp.getSystemService(android.content.Context.AUDIO_SERVICE);
        // Plugging a headset: the device lists it as an output (a sink) and broadcasts the plug.
        AudioDeviceInfo headset = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build();
        ReflectionHelpers.setField(ReflectionHelpers.getField(headset, "mPort"), "mRole", AudioPort.ROLE_SINK);
        shadowOf(audioManager).addOutputDevice(headset, true);
        audioManager.setWiredHeadsetOn(true);
        // The extras follow the ACTION_HEADSET_PLUG convention: state 1 is plugged in, microphone
        // 1 means the headset has a microphone.
        mApp.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("microphone", 1));
        shadowOf(Looper.getMainLooper()).idle();
        // A start for the wired headset picks the plugged wired headset.
        assertEquals(AudioDevice.Type.WIRED_HEADSET, handler.pickAudioDeviceForCallStart(HandsetType.WIRED_HEADSET).getType());
        // No wireless handset is paired: a cordless start goes to the speaker.
        assertEquals(AudioDevice.Type.SPEAKER, handler.pickAudioDeviceForCallStart(HandsetType.CORDLESS_HANDSET).getType());
    }
}
