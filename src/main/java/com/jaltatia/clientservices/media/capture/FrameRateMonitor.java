package com.jaltatia.clientservices.media.capture;

import android.os.SystemClock;

import com.jaltatia.clientservices.media.Logger;

/**
 * Tracks and reports the capture and delivery frame rates
 */
class FrameRateMonitor {

    private static final Logger m_Log = Logger.getInstance(FrameRateMonitor.class);

    private long    m_lCaptureFrameCount;           // current count of captured frames
    private long    m_lDeliverFrameCount;           // current count of delivered frames
    /**
     * Zero means no measurement window is open yet; the first counted frame or the first
     * updateFramerate() call opens it.
     */
    private long    m_lLastReportTime;              // time of last frame count report
    private int     m_nReqCaptureFrameRate;         // parameter for desired capture frame rate
    private int     m_nReqDeliverFrameRate;         // parameter for desired delivery frame rate
    private int     m_nActCaptureFrameRate;         // measured achieved capture frame rate
    private int     m_nActDeliverFrameRate;         // measured achieved delivery frame rate
    private String  m_strContext;                   // context for logging

    FrameRateMonitor(String context)
    {
        m_lCaptureFrameCount = 0;
        m_lDeliverFrameCount = 0;
        m_lLastReportTime = 0;
        m_nReqCaptureFrameRate = 30;
        m_nReqDeliverFrameRate = 30;
        m_nActCaptureFrameRate = 0;
        m_nActDeliverFrameRate = 0;
        m_strContext = context;
    }

    /**
     * Only counts and measured rates are cleared; the requested rates and the window start time
     * are kept.
     */
    public synchronized void reset()
    {
        // reset the frame counters
        m_lCaptureFrameCount = 0;
        m_lDeliverFrameCount = 0;
        m_nActCaptureFrameRate = 0;
        m_nActDeliverFrameRate = 0;
    }

    synchronized void setRequestedCaptureFrameRate(int nReqCaptureFrameRate)
    {
        m_nReqCaptureFrameRate = nReqCaptureFrameRate;
    }

    synchronized void setRequestedDeliverFrameRate(int nReqDeliverFrameRate)
    {
        m_nReqDeliverFrameRate = nReqDeliverFrameRate;
    }

    synchronized void incCaptureFrameCount()
    {
        m_lCaptureFrameCount += 1;
        // The window opens at the first frame rather than at construction, so idle time before
        // capture starts does not lower the first measured rate.
        if (0 == m_lLastReportTime)
            m_lLastReportTime = SystemClock.elapsedRealtime();
    }

    synchronized void incDeliverFrameCount()
    {
        m_lDeliverFrameCount += 1;
        if (0 == m_lLastReportTime)
            m_lLastReportTime = SystemClock.elapsedRealtime();
    }

    public synchronized int getRequestedCaptureFrameRate()
    {
        return m_nReqCaptureFrameRate;
    }

    public synchronized int getRequestedDeliverFrameRate()
    {
        return m_nReqDeliverFrameRate;
    }

    public synchronized int getMeasuredCaptureFrameRate()
    {
        return m_nActCaptureFrameRate;
    }

    public synchronized int getMeasuredDeliverFrameRate()
    {
        return m_nActDeliverFrameRate;
    }

    synchronized void updateFramerate()
    {
        long lNow = SystemClock.elapsedRealtime();

        if (0 == m_lLastReportTime)
        {
            // first time to report - set t0 to now
            m_lLastReportTime = lNow;
        }
        else
        {
            // compute fps based on the elapsed time since last report
            long lElapsed = lNow - m_lLastReportTime;

            // after a 5-sec period, compute and log the frame rates
            if (lElapsed >= 5000)
            {
                // compute fps
                //  - lElapsed is in milliseconds
                //  - m_lCaptureFrameCount (or m_lDeliverFrameCount) is number of frames during elapsed
                int nActCaptureFrameRate = (int)((m_lCaptureFrameCount * 1000) / lElapsed);
                int nActDeliverFrameRate = (int)((m_lDeliverFrameCount * 1000) / lElapsed);

                // reset the frame counters
                m_lCaptureFrameCount = 0;
                m_lDeliverFrameCount = 0;
                // The next window starts now, so each window counts only its own frames.
                m_lLastReportTime = lNow;

                // Logs only when a rate changed, so a steady rate produces a single log line.
                if ((nActCaptureFrameRate != m_nActCaptureFrameRate) || (nActDeliverFrameRate != m_nActDeliverFrameRate))
                {
                    m_nActCaptureFrameRate = nActCaptureFrameRate;
                    m_nActDeliverFrameRate = nActDeliverFrameRate;
                    m_Log.logD("updateFramerate", "{0} capture[req: {1} act: {2}] deliver[req: {3} act: {4}]",
                                       m_strContext,
                                       m_nReqCaptureFrameRate, m_nActCaptureFrameRate,
                                       m_nReqDeliverFrameRate, m_nActDeliverFrameRate);
                }
            }
        }
    }
}
