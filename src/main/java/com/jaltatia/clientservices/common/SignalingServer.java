package com.jaltatia.clientservices.common;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Class representing a Signaling Server which in turn is part of a SignalingServerGroup.
 * A SignalingServer object contains the host name of a server, the failback policy used
 * with that server and the transport types/ports for which it is supported.
 */
public class SignalingServer
{
    /**
     * hashCode needs mHostname and mFailbackPolicy to be non-null; equals needs mHostname to be
     * non-null.
     */
    private final String mHostname;
    private final FailbackPolicy mFailbackPolicy;
    private final Map<TransportType, Integer> mTransporTypeToPortMap;
    private final String[] mPreloadedRoutes;
    private final boolean mPermanentMemberOfRegistrationGroup;
    
    /**
     * Constructor a SignalingServer object with a given hostname, the transport type is assumed as
     * TransportType.AUTO and the port as a 0 port.
     * @param hostname the host name of the signaling server
     * @param failbackPolicy the failback policy for the given signaling server
     */
    public SignalingServer(String hostname, FailbackPolicy failbackPolicy)
    {
        // Defaults to TransportType.AUTO on port 0, with no preloaded routes and no permanent
        // membership.
        this(TransportType.AUTO, hostname, 0, failbackPolicy, null, false);
    }
    
    /**
     * Constructor a SignalingServer object with a given hostname, transport type and port.
     * @param transport the type of Transport used with this signaling server
     * @param hostname the host name of the signaling server
     * @param port the port on which the signaling server listens
     * @param failbackPolicy the failback policy for the given signaling server
     */
    public SignalingServer(TransportType transport, String hostname, int port, FailbackPolicy failbackPolicy)
    {
        this(transport, hostname, port, failbackPolicy, null, false);
    }

    /**
     * Constructor a SignalingServer object with a given hostname, transport type and port.
     * <p>
     * The pre-loaded routes are used when the signaling server is configured with the preloadedroute field. This
     * indicates the preference for a route string to use for a specific server address or IP.
     * @param transport the type of Transport used with this signaling server
     * @param hostname the host name of the signaling server
     * @param port the port on which the signaling server listens
     * @param failbackPolicy the failback policy for the given signaling server
     * @param preloadedRoutes the pre-loaded routes, may be null if no pre-loaded routes are to be used
     *                        with the signaling server configured for a specific address/IP.
     * @param permanentMemberOfRegistrationGroup set this to true, if it is desired to keep the server as a
     *                        permanent resident of the registration group(of SRV records returned). false,
     *                        otherwise
     */
    public SignalingServer( TransportType transport, String hostname, int port, FailbackPolicy failbackPolicy,
                            String[] preloadedRoutes,boolean permanentMemberOfRegistrationGroup)
    {
        mHostname = hostname;
        mFailbackPolicy = failbackPolicy;
        // This constructor builds its own map holding exactly one transport entry.
        mTransporTypeToPortMap = new HashMap<SignalingServer.TransportType, Integer>();
        mTransporTypeToPortMap.put(transport,port);
        // Null means no preloaded routes; the array is kept as given, not copied.
        mPreloadedRoutes = preloadedRoutes;
        mPermanentMemberOfRegistrationGroup = permanentMemberOfRegistrationGroup;
    }

    /**
     * Constructor a SignalingServer object with a given hostname, transport type and port.
     * <p>
     * The pre-loaded routes are used when the signaling server is configured with the preloadedroute field. This
     * indicates the preference for a route string to use for a specific server address or IP.
     * <p>
     * The TransportTypeToPorts map provides a mapping between each TransportType that is supported for the signaling
     * server and the corresponding port for that transport type.
     * @param hostname the host name of the signaling server
     * @param transportTypeToPortMap A map containing the mapping of supported transport types with their corresponding ports
     * @param failbackPolicy the failback policy for the given signaling server
     * @param preloadedRoutes the pre-loaded routes, may be null if no pre-loaded routes are to be used
     *                        with the signaling server configured for a specific address/IP.
     * @param permanentMemberOfRegistrationGroup set this to true, if it is desired to keep the server as a
     *                        permanent resident of the registration group(of SRV records returned). false,
     *                        otherwise
     */
    public SignalingServer( String hostname,
                            Map<TransportType,Integer> transportTypeToPortMap,
                            FailbackPolicy failbackPolicy,
                            String[] preloadedRoutes,
                            boolean permanentMemberOfRegistrationGroup)
    {
        mHostname = hostname;
        mFailbackPolicy = failbackPolicy;
        // The map is stored as passed, not copied, so later changes by the caller show in
        // getTransportTypeToPortMap, equals, hashCode and toString. A null map makes equals and
        // toString throw NullPointerException.
        mTransporTypeToPortMap = transportTypeToPortMap;
        mPreloadedRoutes = preloadedRoutes;
        mPermanentMemberOfRegistrationGroup = permanentMemberOfRegistrationGroup;
    }
    
    /**
     * Gets the hostname for this signaling server.
     * @return the hostname for this signaling server
     */
    public String getHostname()
    {
        return mHostname;
    }
    
    /**
     * Gets the failback policy for this signaling server.
     * @return the failback policy for this signaling server (manual or automatic)
     */
    public FailbackPolicy getFailbackPolicy()
    {
        return mFailbackPolicy;
    }
    
    /**
     * Gets the mapping of transport types to ports supported for this signaling server.
     * @return the mapping of transport types to ports supported for this signaling server.
     */
    public Map<TransportType,Integer> getTransportTypeToPortMap()
    {
        return mTransporTypeToPortMap;
    }
    
    /**
     * The method returns a list of pre-loaded routes, which are used when the signaling
     * server is configured with the preloadedroute field. This indicates the  preference
     * for a route string to use for a specific server address or IP.
     * @return An array of String objects representing the routes to use with the particular pre-loaded
     *         route enabled signaling server in the registration group
     */
    public String[] getPreloadedRoutes()
    {
        return mPreloadedRoutes;
    }
    
    /**
     * A signaling server that is keyed permanent should not leave the registration group once part
     * of the group, i.e. such a server should be continued to be kept as a part of the registration
     * group despite SRV record returned over a periodic refresh.
     * @return true if the server is permanent member of a registration group; otherwise, false
     */
    public boolean isPermanentMemberOfRegistrationGroup()
    {
        return mPermanentMemberOfRegistrationGroup;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) 
        {
            return true;
        }
        
        if (o == null || getClass() != o.getClass()) 
        {
            return false;
        }

        SignalingServer that = (SignalingServer) o;

        // Two servers are equal only when hostname, permanence flag, failback policy,
        // transport-to-port map and route contents all match. hashCode combines exactly these
        // fields, so equal servers hash alike.
        if (!mHostname.equals(that.mHostname)) 
        {
            return false;
        }
        
        if(that.mPermanentMemberOfRegistrationGroup != mPermanentMemberOfRegistrationGroup)
        {
            return false;
        }

        if(that.mFailbackPolicy != mFailbackPolicy)
        {
            return false;
        }
        
        // Map equality compares entries, so iteration order does not matter.
        if(!mTransporTypeToPortMap.equals(that.getTransportTypeToPortMap()))
        {
            return false;
        }
        // Routes are compared element by element. Two null arrays are equal, but a null array and
        // an empty array are not.
        if(!java.util.Arrays.equals(mPreloadedRoutes,that.mPreloadedRoutes))
        {
            return false;
        }
        
        return true;    

        
    }

    @Override
    public int hashCode()
    {
        int result = mHostname.hashCode();
        result = 31 * result + mFailbackPolicy.hashCode();
        result = 31 * result + (mPermanentMemberOfRegistrationGroup?1:0);
        result = 31 * result + (null != mPreloadedRoutes?Arrays.hashCode(mPreloadedRoutes):0);
        result = 31 * result + (null != mTransporTypeToPortMap?mTransporTypeToPortMap.hashCode():0);
        return result;
    }   
    
    @Override
    public String toString()
    {
        // SignalingServer => "SignalingServer {tls://server.example.com:443 }, failbackPolicy=AUTOMATIC"
        
        String str = "SignalingServer {";
        
        for(Map.Entry<TransportType, Integer> entry : mTransporTypeToPortMap.entrySet())
        {
            str+= entry.getKey().getScheme() + "://" + mHostname + ":" + entry.getValue();
        }
        return str + " }, failbackPolicy=" + mFailbackPolicy;
    }
    
    /**
     * Enumeration containing all possible types of failback policies.    
     */
    public enum FailbackPolicy
    {
        AUTOMATIC,
        MANUAL
    }

    /**
     * Enumeration containing all possible types of Transport supported.   
     */
    public enum TransportType {
        /**
         * Auto transport where an appropriate transport is picked automatically.
         */
        AUTO("auto"),

        /**
         * Secure, encrypted TLS Transport over TCP.
         */
        TLS("tls"),

        /**
         * TCP Transport.
         */
        TCP("tcp"),

        /**
         * UDP Transport.
         */
        UDP("udp");

        private final String scheme;

        TransportType(String scheme)
        {
            // This string is the scheme printed by SignalingServer.toString.
            this.scheme = scheme;
        }

        public String getScheme()
        {
            return scheme;
        }
    }
}
