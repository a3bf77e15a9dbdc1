package com.jaltatia.clientservices.media;

class AndroidDevice implements com.jaltatia.clientservices.media.Device
{
	long mNativeStorage = 0;

	/**
	 * Private constructor; this must not be called by the application.
	 */
	private AndroidDevice()
	{
	}

	AndroidDevice(long nativeMediaEngineHandle)
	{
		// Binds this device to the native engine; mNativeStorage is filled in by native code.
		nativeInit(nativeMediaEngineHandle);
	}

	/*
	 * Start or stop the media quality monitor.
	 * see com.jaltatia.clientservices.media.Device
	 */
	@Override
	public void enableVmon(String vmonAddress, int vmonPort)
	{
		// Destination is set before enabling so monitoring starts with the new address and port;
		// the result of nativeSetVmonState is ignored.
		nativeSetVmonDestAddr(vmonAddress);
		nativeSetVmonDestPort(vmonPort);
		nativeSetVmonState(true);
	}
	@Override
	public void disableVmon()
	{
		nativeSetVmonState(false);
	}


	//! Do not call it unless you know what you are doing
	public void shutdown()
	{
		nativeClose();
		// Zeroed after nativeClose; the object must not be used again afterwards.
		mNativeStorage = 0;
	}

	private native void nativeInit(long nativeMediaEngineHandle);
	private native void nativeClose();
	private native void nativeSetVmonDestAddr(String vmonAddress);
	private native void nativeSetVmonDestPort(int vmonPort);
	private native boolean nativeSetVmonState(boolean enable);

	@Override
	public void setApplicationBackgroundStatus(boolean backgroundStatus)
	{
		AndroidBackgroundObserver.getInstance().setBackgroundStatus(backgroundStatus);
	}
}
