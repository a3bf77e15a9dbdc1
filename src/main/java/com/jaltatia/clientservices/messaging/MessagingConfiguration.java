package com.jaltatia.clientservices.messaging;

/**
 * The <code>MessagingConfiguration</code> is used for settings messaging related configuration parameters.  One of the
 * parameters that can be configured is the interval that messaging will use to attempt reconnections to the server.
 * <p>
 * By adjusting the value, this interval should be set to a value which both satisfies connection reattempt requirements and also will not
 * saturate the server during recovery.
 * <p>
 * Use the following code sample to set and get <code>MessagingConfiguration</code> properties:
 * <pre>
 *      Client client;
 *      ClientConfiguration clientConfiguration = client.getClientConfiguration();
 *      MessagingConfiguration messagingConfig = clientConfiguration.getMessagingConfiguration();
 *      messagingConfig.setInitialReconnectInterval(478);
 *
 *      int setVavlue = messagingConfig.getInitialReconnectInterval();
 * </pre>
 * <p>
 * 
 * @see com.jaltatia.clientservices.messaging.MessagingService#getConfiguration()
 *
 * @entity <code>MessagingConfiguration</code> is used for settings messaging related (CES)
 * client configuration parameters.
 */
public class MessagingConfiguration {

    /**
     * Milliseconds. The setter never stores a negative value. As an int it tops out at 2147483647
     * ms, roughly 24.8 days.
     */
    private int                           mInitialReconnectInterval;

    private boolean                       mMessageDeliveryReadStateMonitoringEnabled;

    private boolean                       mMessageReadReportingEnabled;

    /**
     * Defaults come from native code, not from Java field initialisers, so a fresh instance need
     * not hold 0 and false. The setters below overwrite whatever the native side supplied.
     */
    public MessagingConfiguration() {
        initializeWithNativeConfiguration();
    }

    /**
     * This specifies the value of the initial reconnect interval used
     * for Messaging connection initialization.  The timer associated with this
     * property can be canceled by the application based on internal application
     * events.
     * <p>
     * When the timer will be started, it will start with the value set using this method.
     * Positive values for this parameter are ignored once a connection attempt is in progress,
     * in favor of letting the connection attempt run to completion.
     * <p>
     * A value of zero (0) is special in that messaging will not start trying to connect.  This assumes that the
     * application will notify messaging to start connecting using some other event that is appropriate to
     * the application, possibly app startup, app foreground, etc.
     * <p>
     * An application that loses the data connection for an extended period should set this property roughly
     * to the time they expect to connect again.  For example, if an application is designed for short commute
     * connections, they can set a value of 1800000 (30 min), so that messaging tries to start connecting
     * 30 minutes after connection is lost.  This will eliminate pointless connection attempts during that
     * time when client knows there will be no connection.  There is no danger of an application missing
     * an opportunity to connect as messaging will notice a network change and connect immediately if network
     * becomes available sooner than anticipated.
     *
     * @param initialReconnectInterval The initial reconnect interval in ms after which the first transport layer
     *                                 connection attempt will be made.
     */
    public void setInitialReconnectInterval(int initialReconnectInterval) {
        // Only strictly positive intervals are kept. Zero and every negative value become 0, the
        // value the javadoc treats as "do not start connecting". For example, -5 and 0 both store
        // 0, while 1800000 (30 minutes) is kept unchanged.
        if (initialReconnectInterval > 0) {
            mInitialReconnectInterval = initialReconnectInterval;
        }
        else {
            mInitialReconnectInterval = 0; // prevent the possibility of negative interval being created
        }
    }

    /**
     * This specifies the current value of the initial reconnect interval used
     * for Messaging connection initialization.
     *
     * @return The initial reconnect interval in milliseconds.
     */
    public int getInitialReconnectInterval() {
        // Returns the native default until the setter is called, and after that the clamped,
        // never-negative value.
        return mInitialReconnectInterval;
    }

    /**
     * Return simple textual representation
     */
    @Override
    public String toString() {
        return "MessagingConfig {initialReconnectInterval=" + mInitialReconnectInterval + "}";
    }

    /**
     * Checks whether the message delivery/read state monitoring is enabled.  This method returns the configured value
     * of the property.
     *
     * @see #setMessageDeliveryReadStateMonitoringEnabled(boolean)
     */
    public boolean isMessageDeliveryReadStateMonitoringEnabled() {
        return mMessageDeliveryReadStateMonitoringEnabled;
    }

    /**
     * Enables or disables message delivery/read state monitoring.  If enabled, the client is able to monitor the message
     * delivery/read state via the {@link MessageListener#onDeliveryStateChanged(Message)} callback.  The delivery/read
     * states will be fetched upon every Messaging connection, send and message modification events.
     * Calling this method has no effect once the messaging connection is in progress.
     * <p>
     * In addition, if this property is enabled, it is possible to set the delivery/read state as requested property
     * per individual messages that are sent.  It is possible to set the desired state by calling
     * {@link Message#setRequestedDeliveryReadState()} prior to the actual send and the feature is turned on as PER message.
     * <p>
     * By default, message delivery/read state monitoring is turned off (both per-send and per-message settings).
     *
     * @param messageDeliveryStateMonitoringEnabled <code>true</code> if the message delivery/read state monitoring should be enabled;
     *                                              <code>false</code> otherwise.
     */
    public void setMessageDeliveryReadStateMonitoringEnabled(boolean messageDeliveryStateMonitoringEnabled) {
        // This setter stores the flag unconditionally. It does not itself check whether a
        // connection is in progress.
        mMessageDeliveryReadStateMonitoringEnabled = messageDeliveryStateMonitoringEnabled;
    }

    /**
     * Checks whether the message read receipt reporting is enabled.  This method informs whether the reporting of the
     * locally read incoming messages is currently enabled.
     *
     * @see #setMessageReadReportingEnabled(boolean)
     */
    public boolean isMessageReadReportingEnabled() {
       return mMessageReadReportingEnabled;
    }

    /**
     * Enables or disables message read receipt reporting.  If enabled, the client is able to send the "message read"
     * receipt to the sender for those incoming messages that were actually read.  Receiver of the message is controlling
     * whether message is actually read by setting {@link Message#markMessageAsRead()} method, so client should call it
     * upon reading the message.  This property defines whether messaging will actually send out the message read receipt
     * based on the message read information provided by the application.
     * <p>
     * Calling this method has no effect once the messaging connection is in progress.
     * <p>
     * In addition, if this property is enabled, it is possible to set message read receipt reporting on per-message basis
     * for incoming messages.  It is possible to set automatic message read receipt reporting to be performed on a per message
     * basis. When performing sendReceipt() API to generate receipt, it is possible to set automatic reporting to be
     * performed for a specific incoming messages.
     * <p>
     * By default, the message read receipt reporting is turned off (both per-send and per-message settings).
     *
     * @param messageReadReportingEnabled <code>true</code> if the sending of message read receipt should be enabled;
     *                                    <code>false</code> otherwise.
     */
    public void setMessageReadReportingEnabled(boolean messageReadReportingEnabled) {
        // Stored unconditionally, like the delivery/read flag. No connection-state check is made
        // here.
        mMessageReadReportingEnabled = messageReadReportingEnabled;
    }

    /* initializes messaging configuration with native defaults */
    private native void initializeWithNativeConfiguration();
}
