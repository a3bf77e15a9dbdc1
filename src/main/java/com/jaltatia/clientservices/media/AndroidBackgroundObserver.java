/*
 * Holds one process-wide background flag and notifies registered Observers only when it changes;
 * the singleton is created lazily when the holder class loads on the first getInstance call.
 */
package com.jaltatia.clientservices.media;

import java.util.Observable;

public class AndroidBackgroundObserver extends Observable
{
	private boolean isInBackground = false;

	private static class BackgroundObserverHolder
	{
		private final static AndroidBackgroundObserver instance = new AndroidBackgroundObserver();
	}

	private AndroidBackgroundObserver()
	{
	}

	public static AndroidBackgroundObserver getInstance()
	{
		return BackgroundObserverHolder.instance;
	}

	public void setBackgroundStatus(boolean newStatus)
	{
		// Repeating the current status returns early, so observers never get a duplicate
		// notification.
		if (isInBackground == newStatus)
		{
			return;
		}
		isInBackground = newStatus;
		setChanged();
		notifyObservers();
	}

	public boolean getBackgroundStatus()
	{
		return isInBackground;
	}
}
