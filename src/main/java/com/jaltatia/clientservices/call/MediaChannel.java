package com.jaltatia.clientservices.call;

/**
 * One media channel of a call, with its requested and negotiated directions.
 */
public interface MediaChannel {

    void setRequestedDirection(MediaDirection direction);

    MediaDirection getRequestedDirection();

    MediaDirection getNegotiatedDirection();

    int getChannelId();
}
