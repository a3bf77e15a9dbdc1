package com.jaltatia.clientservices.messaging;

/**
 * Receives the result of {@link Message#getDeliveryDetails}: the delivery details.
 */
public interface MessageDeliveryDetailsCompletionHandler {

    void onSuccess(MessageDeliveryDetails deliveryDetails);

    void onError(MessagingException exception);
}
