/*
 * Holds the settings a client is built with: data directory, product and platform identity, user
 * agent, analytics and cellular-binding flags, security-policy and media sub-configurations, and
 * proxy options. The static initializer loads the native libraries so that the two native methods
 * can be called, and every constructor stores its arguments and then calls
 * initializeWithNativeConfiguration. The context-based constructor derives product name, version,
 * platform, OS version and build number from the installed package, device build fields and system
 * properties, then delegates. The rest is plain get/set state, except that the user agent name
 * falls back to a native value when unset.
 */
package com.jaltatia.clientservices.client;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.jaltatia.clientservices.common.SecurityPolicyConfiguration;
import com.jaltatia.clientservices.credentials.CredentialProvider;
import com.jaltatia.clientservices.provider.media.MediaConfiguration;

import java.lang.reflect.Field;

public class ClientConfiguration {


	/**
	 * Maps each mode to its string form; convert does the reverse lookup.
	 */
	public static enum ProxyMode
	{
		/** No proxy should be used. */
		NO_PROXY("noProxy"),

		/** Proxy settings should be retrieved from operating system settings. */
		USE_OPERATING_SYSTEM_SETTINGS("useOSSettings"),

		/** Proxy settings should be retrieved from operating system settings with the intention of discovering a STUN server. */
		USE_OPERATING_SYSTEM_SETTINGS_WITH_STUN("useOSSettingsWithSTUN");

		private final String mValue;

		private ProxyMode(String value)
		{
			mValue = value;
		}

		public String getValue()
		{
			return mValue;
		}

		public static ProxyMode convert(String string)
		{
			// Matching is case-insensitive, e.g. "USEOSSETTINGS" returns
			// USE_OPERATING_SYSTEM_SETTINGS; an unknown or null string matches nothing and yields
			// null, so callers must handle null.
			for(ProxyMode inst : ProxyMode.values()) {
				if (inst.getValue().equalsIgnoreCase(string)){
					return inst;
				}
			}
			return null;
		}
	}

    static {
        // Loads the native libraries this class depends on
        System.loadLibrary("c++_shared");
        // Runs once at class initialization, together with the load just above, so the libraries
        // are in place before any constructor can call the native methods declared at the end of
        // the class.
        System.loadLibrary("rvVideoCodec");
        System.loadLibrary("avayaclientmedia");
        System.loadLibrary("Sonic");
        System.loadLibrary("avayaclientservices");
    }

	/**
	 * System property names read only on devices whose manufacturer passes the check in
	 * getApplicationPlatform and getApplicationOsVersion.
	 */
	private static final String MODEL4_PROPERTY_NAME = "ro.jaltatia.product.model4";
  private static final String MODEL_PROPERTY_NAME = "ro.jaltatia.product.model";
  private static final String VERSION_PROPERTY_NAME = "ro.jaltatia.product.version";
  /**
   * Appended as the last element of every platform string built here.
   */
  private static final String PLATFORM = "Android";

	/**
	 * Left null unless set; getUserAgentName then asks the native layer instead.
	 */
	private String mUserAgentName;
	private String mUserAgentInstanceId;
	private String mDataDirectory;
	private boolean mAnalyticsEnabled;
	private boolean mBindProcessToCellular;
	private String mProductName;
	private String mProductVersion;
	private String mPlatform;
	private String mOSVersion;
	private String mBuildNumber;
	private String mVendorName;
	/**
	 * Start as default instances, so the getters return non-null values until a setter replaces
	 * them; the setters do not reject null.
	 */
	private SecurityPolicyConfiguration mSecurityPolicyConfiguration = new SecurityPolicyConfiguration();
	private MediaConfiguration mMediaConfiguration = new MediaConfiguration();
	/**
	 * Null until setProxyMode is called; no default mode is chosen here.
	 */
	private ProxyMode mProxyMode;
	private CredentialProvider mProxyCredentialProvider;
	private boolean mProxyFallbackEnabled;

	/**
	 * Leaves product name, version, platform, OS version, build number and vendor null; only the
	 * data directory and the two false flags are set before native initialization.
	 */
	@Deprecated
	public ClientConfiguration(String dataDirectory) {
		mDataDirectory = dataDirectory;
		mAnalyticsEnabled = false;
		mBindProcessToCellular = false;
		initializeWithNativeConfiguration();
	}


	public ClientConfiguration(String dataDirectory, String productName, String productVersion, String platform, String osVersion, String buildNumber, String vendorName) {
		mDataDirectory = dataDirectory;
		mProductName = productName;
		mProductVersion = productVersion;
		mPlatform = platform;
		mOSVersion = osVersion;
		mBuildNumber = buildNumber;
		mVendorName = vendorName;
		mAnalyticsEnabled = false;
		mBindProcessToCellular = false;
		// Runs only after every field above is assigned; the context constructor also reaches it
		// through this constructor.
		initializeWithNativeConfiguration();
	}


  /**
   * The helpers are static because arguments to this(...) are evaluated before the object exists;
   * e.g. a device with MODEL "P7" from another manufacturer gets platform "P7; Android" and OS
   * version Build.VERSION.RELEASE, and the vendor name is always the empty string.
   */
  public ClientConfiguration(Context context, String dataDirectory) {
    this(dataDirectory, getApplicationName(context), getApplicationVersion(context),
      getApplicationPlatform(), getApplicationOsVersion(), getApplicationBuildNumber(context), "");
  }


    public String getUserAgentName() {
        // TextUtils.isEmpty treats null and "" alike, so setting an empty name also restores the
        // native default.
        if (TextUtils.isEmpty(mUserAgentName)) {
            return getNativeUserAgent();
        }
        return mUserAgentName;
    }

    public void setUserAgentName(String mUserAgentName) {
        this.mUserAgentName = mUserAgentName;
    }

    public String getUserAgentInstanceId() {
        return mUserAgentInstanceId;
    }

    public void setUserAgentInstanceId(String mUserAgentInstanceId) {
        this.mUserAgentInstanceId = mUserAgentInstanceId;
    }

	public void setDataDirectory(String dataDirectory) {
		mDataDirectory = dataDirectory;
	}

	public void setAnalyticsEnabled(boolean analyticsEnabled) {
		mAnalyticsEnabled = analyticsEnabled;
	}

	public void setProductName(String productName) {
		mProductName = productName;
	}

	public String getProductName() {
		return mProductName;
	}

	public void setProductVersion(String productVersion) {
		mProductVersion = productVersion;
	}

	public String getProductVersion() {
		return mProductVersion;
	}

  public void setPlatform(String platform)
	{
		mPlatform = platform;
	}

	public String getPlatform()
	{
		return mPlatform;
	}

  public void setOSVersion(String osVersion)
	{
		mOSVersion = osVersion;
	}

	public String getOSVersion() {
		return mOSVersion;
	}

	public void setBuildNumber(String buildNumber)
	{
		mBuildNumber = buildNumber;
	}

	public String getBuildNumber()
	{
		return mBuildNumber;
	}

	public void setVendorName(String vendorName)
	{
		mVendorName = vendorName;
	}

	public String getVendorName()
	{
		return mVendorName;
	}

	public String getDataDirectory() {
		return mDataDirectory;
	}

    public boolean isAnalyticsEnabled() {
        return mAnalyticsEnabled;
    }

    public SecurityPolicyConfiguration getSecurityPolicyConfiguration() {
    	return mSecurityPolicyConfiguration;
    }

    public void setSecurityPolicyConfiguration(SecurityPolicyConfiguration securityPolicyConfiguration) {
    	mSecurityPolicyConfiguration = securityPolicyConfiguration;
    }

	public MediaConfiguration getMediaConfiguration() {
		return mMediaConfiguration;
	}

	public void setMediaConfiguration(MediaConfiguration mediaConfiguration) {
		mMediaConfiguration = mediaConfiguration;
	}

	public ProxyMode getProxyMode() {
		return mProxyMode;
	}

	public void setProxyMode(ProxyMode mProxyMode) {
		this.mProxyMode = mProxyMode;
	}

	public CredentialProvider getProxyCredentialProvider() {
		return mProxyCredentialProvider;
	}

	public void setProxyCredentialProvider(CredentialProvider mProxyCredentialProvider) {
		this.mProxyCredentialProvider = mProxyCredentialProvider;
	}

	public boolean isProxyFallbackEnabled() {
		return mProxyFallbackEnabled;
	}

	public void setProxyFallbackEnabled(boolean proxyFallbackEnabled) {
		mProxyFallbackEnabled = proxyFallbackEnabled;
	}

	public void setBindProcessToCellularEnabled(boolean enabled) {
		mBindProcessToCellular = enabled;
	}

	public boolean isBindProcessToCellularEnabled() {
		return mBindProcessToCellular;
	}

	private static String getApplicationVersion(Context context) {
	  String versionName = "";
	  try {
	    // Looks up this very package; on NameNotFoundException the error is logged and "" is
	    // returned.
	    versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	  } catch (PackageManager.NameNotFoundException e) {
	    Log.e("Package name not found while getting application version");
	  }
	  return versionName;
	}

	private static String getApplicationName(Context context) {
	  ApplicationInfo applicationInfo = context.getApplicationInfo();
	  int stringId = applicationInfo.labelRes;
	  // A labelRes of 0 means the label is not a string resource, so the literal nonLocalizedLabel
	  // is used, or "" when that is absent too; otherwise the resource is resolved in the current
	  // locale.
	  if (stringId == 0) {
	    return applicationInfo.nonLocalizedLabel == null ? "" : applicationInfo.nonLocalizedLabel.toString();
	  }
	  return context.getString(stringId);
	}

  /**
   * On Jaltatia-manufactured devices, a non-empty model4 property is returned unchanged. Failing
   * that, the model property is inserted between the model and the platform, e.g. MODEL "X1" with
   * property "Y" gives "X1; Y; Android". Everything else gives "X1; Android".
   */
  private static String getApplicationPlatform() {
    if (Build.MANUFACTURER.equalsIgnoreCase("Jaltatia")) {
      String vantageName = PlatformUtils.getSystemProperty(MODEL4_PROPERTY_NAME);
      if (!TextUtils.isEmpty(vantageName)) {
        return vantageName;
      }
      // Reached only when the model4 property is empty; if this one is empty as well, control
      // falls through to the generic form.
      String vantageCommon = PlatformUtils.getSystemProperty(MODEL_PROPERTY_NAME);
      if (!TextUtils.isEmpty(vantageCommon)) {
        return Build.MODEL + "; " + vantageCommon + "; " + PLATFORM;
      }
    }
    return Build.MODEL + "; " + PLATFORM;
  }

  private static String getApplicationOsVersion() {
    // Jaltatia devices report their product version property when it is set. All others report the
    // Android release string.
    if (Build.MANUFACTURER.equalsIgnoreCase("Jaltatia")) {
      String vantageVersion = PlatformUtils.getSystemProperty(VERSION_PROPERTY_NAME);
      if (!TextUtils.isEmpty(vantageVersion)) {
        return vantageVersion;
      }
    }
    return Build.VERSION.RELEASE;
  }


  private static String getApplicationBuildNumber(Context context) {
    try {
      // Looks up the generated class named after the package, e.g. package p gives p.BuildConfig,
      // and reads its public BUILD_ID; get(null) works only because that field is static.
      Class<?> aClass = Class.forName(context.getPackageName() + ".BuildConfig");
      Field field = aClass.getField("BUILD_ID");
      return field.get(null).toString();
    } catch (Exception e) {
      // Any failure, including a missing class or field or a null value, is logged and turned into
      // "".
      Log.e("Unable to get application build number ", e);
      return "";
    }

  }

	/**
	 * Implemented in the native libraries loaded by the static initializer; called only when no
	 * non-empty user agent name is set.
	 */
	private native String getNativeUserAgent();

	/**
	 * Called as the last step of every constructor.
	 */
	private native void initializeWithNativeConfiguration();
}
