package com.jaltatia.clientservices.common;

/**
 * The transport layer security (TLS) protocol version enumeration.
 */
public enum TLSProtocolVersion
{
    /** The TLS1 protocol version is commonly called TLS1.0 */
    TLS1("TLS1_0"),
    /** The TLS 1.1 protocol version.*/
    TLS1_1("TLS1_1"),
    /** The TLS 1.2 protocol version.*/
    TLS1_2("TLS1_2");

    private final String mValue;

    private TLSProtocolVersion(String value)
    {
        mValue = value;
    }

    /** Gets the TLS version enum value as String.
        @return TLS version enum value as string*/
    public String getValue()
    {
        return mValue;
    }

    public static TLSProtocolVersion convert(String name)
    {
        // Matching uses the string value, not the constant name: "TLS1_0" gives TLS1, while "TLS1"
        // gives null. Matching is case-sensitive, and a null or unknown name returns null.
        for(TLSProtocolVersion inst : values())
        {
            if(inst.getValue().equals(name))
            {
                return inst;
            }
        }
        return null;

    }
}
