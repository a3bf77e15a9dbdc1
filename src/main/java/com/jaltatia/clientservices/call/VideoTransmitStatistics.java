package com.jaltatia.clientservices.call;

/**
 * Class containing statistics for the transmitted stream of a particular video channel
 */
public class VideoTransmitStatistics extends VideoStatistics {

    /**
     * Constructor
     */
    public VideoTransmitStatistics()
    {
    }
}
