package com.jaltatia.clientservices.common;

/**
 * This object represents data and configuration for a single server.
 */
public class ServerInfo
{
    /**
     * All fields are final, so an instance never changes after construction. No value is
     * validated.
     */
    private final String mHostname;
    private final int mPort;
    private final boolean mSecure;

    /**
     * Constructs a ServerInfo.
     * @param hostname the server's host name or IP address
     * @param port The port on the server to use.
     * @param secure True if a secure connection should be attempted (https, TLS)
     */
    public ServerInfo(String hostname, int port, boolean secure)
    {
        mHostname = hostname;
        mPort = port;
        mSecure = secure;
    }

    /**
     * Gets the host name.
     * @return the hostname.
     */
    public String getHostname() 
    {
        return mHostname;
    }

    /**
     * Gets the port number.
     * @return the port number
     */
    public int getPort() 
    {
        return mPort;
    }

    /**
     * Determines whether a secure connection should be attempted.
     * @return true if secure, otherwise false
     */
    public boolean isSecure() 
    {
        return mSecure;
    }
    
    
    @Override
    public String toString() 
    {
        StringBuilder buf = new StringBuilder(128);
        
        buf.append("ServerInfo {");
        // Example output: "ServerInfo {host.example.com:5061 secure}"; the secure marker is left
        // out otherwise. 128 is only the starting capacity.
        buf.append(mHostname).append(':').append(mPort);
        
        if (mSecure)
        {
            buf.append(" secure");
        }
        
        buf.append('}');
        
        return buf.toString();
    }
}
