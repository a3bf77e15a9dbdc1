/*
 * Receives YUV frames from an ImageReader and hands each frame's three planes, with their strides
 * and timestamp, to a VideoCaptureSource. It counts captured and delivered frames in a
 * FrameRateMonitor. At construction it registers with the shared RotationEventDispatcher, and each
 * display rotation it reports becomes a device rotation passed to the source. After stopPreview
 * unregisters it and drops the source, frames are still counted and closed but not delivered, and
 * rotation changes are only logged.
 */
package com.jaltatia.clientservices.media.capture;

import android.media.Image;
import android.media.ImageReader;
import android.os.Environment;

import com.jaltatia.clientservices.media.Logger;
import com.jaltatia.clientservices.media.MediaServicesInstance;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

class Camera2PreviewCallback implements ImageReader.OnImageAvailableListener, RotationEventListener
{
	private static final Logger m_Log = Logger.getInstance(Camera2PreviewCallback.class);

	private VideoCaptureSource m_VideoCaptureSource = null;
	private final boolean m_bIsFrontCamera; // true if front camera, false if back camera.
	/**
	 * Sensor orientation in degrees, fixed at construction, used as the base of every rotation
	 * sum.
	 */
	private int m_nCameraRotationDegrees = 0;
	/**
	 * Set after the first dump attempt whether it succeeded or not, so at most one frame is ever
	 * written.
	 */
	private boolean m_bImageSaved = false;
	private FrameRateMonitor m_FrameRateMonitor = new FrameRateMonitor("Camera2PreviewCallback");

	public Camera2PreviewCallback(VideoCaptureSource videoSource, boolean isFrontCamera, int sensorOrientation)
	{
		m_VideoCaptureSource = videoSource;
		m_bIsFrontCamera = isFrontCamera;
		m_nCameraRotationDegrees = sensorOrientation;

		// The dispatcher holds this object from here until stopPreview removes it.
		RotationEventDispatcher.getSharedInstance().addListener(this);
	}

	public synchronized void stopPreview()
	{
		RotationEventDispatcher.getSharedInstance().removeListener(this);
		// Synchronized, so a frame or rotation callback already running finishes before the source
		// goes null and later callbacks skip delivery.
		m_VideoCaptureSource = null;
	}

	// Implement ImageReader.OnImageAvailableListener interface
	@Override
	public synchronized void onImageAvailable(ImageReader reader)
	{
		// Counted before the reader and image checks, so the capture count includes callbacks that
		// yield no image.
		m_FrameRateMonitor.incCaptureFrameCount();
		if (reader != null)
		{
			// Drops any older queued images and returns only the newest, or null when none is
			// ready.
			Image img = reader.acquireLatestImage();
			if (img != null)
			{
				m_FrameRateMonitor.incDeliverFrameCount();

				Image.Plane[] planes = img.getPlanes();
				// Fewer than three planes (Y, U, V) means the image is closed without being
				// delivered.
				if( planes != null && planes.length > 2 && m_VideoCaptureSource != null )
				{
					Image.Plane planeY = planes[0];
					Image.Plane planeU = planes[1];
					Image.Plane planeV = planes[2];

					// Runs before delivery and, on the first frame only, logs the plane strides
					// and writes each plane to a file.
					dumpFrameOnce(img);

					try
					{
						m_VideoCaptureSource.handleVideoFramePlanes(planeY.getBuffer(), planeY.getRowStride(), planeY.getPixelStride(),
													planeU.getBuffer(), planeU.getRowStride(), planeU.getPixelStride(),
													planeV.getBuffer(), planeV.getRowStride(), planeV.getPixelStride(),
													img.getTimestamp());
					}
					catch (Throwable t)
					{
						m_Log.logE("onImageAvailable", "Failed to deliver frame from camera", t);
					}
				}

				// Reached even when delivery throws, because the catch above swallows every
				// Throwable, so the image always goes back to the reader.
				img.close();
			}
		}
		// Runs on every callback, including ones where the reader or image was null.
		m_FrameRateMonitor.updateFramerate();
	}

	public void setRequestedCaptureFrameRate(int nReqCaptureFrameRate)
	{
		m_FrameRateMonitor.setRequestedCaptureFrameRate(nReqCaptureFrameRate);
	}

	public void setRequestedDeliverFrameRate(int nReqDeliverFrameRate)
	{
		m_FrameRateMonitor.setRequestedDeliverFrameRate(nReqDeliverFrameRate);
	}

	public synchronized int getRequestedCaptureFrameRate()
	{
		return m_FrameRateMonitor.getRequestedCaptureFrameRate();
	}

	public synchronized int getRequestedDeliverFrameRate()
	{
		return m_FrameRateMonitor.getRequestedDeliverFrameRate();
	}

	public synchronized int getMeasuredCaptureFrameRate()
	{
		return m_FrameRateMonitor.getMeasuredCaptureFrameRate();
	}

	public synchronized int getMeasuredDeliverFrameRate()
	{
		return m_FrameRateMonitor.getMeasuredDeliverFrameRate();
	}

	private void dumpPlane(ByteBuffer buffer, String fileName) throws FileNotFoundException, IOException
	{
		// Copies the plane buffer into an array sized by its capacity and writes the bytes raw to
		// the file.
		byte[] dmp = new byte[buffer.capacity()];
		buffer.get(dmp);

		FileOutputStream outputStream = new FileOutputStream(fileName);
		outputStream.write(dmp);
		outputStream.close();
	}
	
	private void dumpFrameOnce(Image img)
	{
		if (!m_bImageSaved)
		{
			Image.Plane[] planes = img.getPlanes();
			m_Log.logI(	"dumpFrameOnce", "Incoming resolution: {0}x{1}; (plane; pixel stride; row stride): (Y; {2}; {3}) (U; {4}; {5}) (V; {6}; {7}) ",
						img.getWidth(), img.getHeight(),
						planes[0].getPixelStride(), planes[0].getRowStride(),
						planes[1].getPixelStride(), planes[1].getRowStride(),
						planes[2].getPixelStride(), planes[2].getRowStride());
			try
			{
				// A directory that mkdirs could not create shows up as an exception from
				// FileOutputStream, caught below.
				String directory = Environment.getExternalStorageDirectory().getPath() + "/dump";
				File filedir = new File(directory);
				filedir.mkdirs();
				dumpPlane(planes[0].getBuffer(), directory + "/src_frame_yplane.bin");
				dumpPlane(planes[1].getBuffer(), directory + "/src_frame_uplane.bin");
				dumpPlane(planes[2].getBuffer(), directory + "/src_frame_vplane.bin");
			}
			catch (Throwable e)
			{
				m_Log.logE("dumpFrameOnce", "Failed to dump frame", e);
			}

			m_bImageSaved = true;
		}
	}
	
	// Implement RotationEventListener interface.
	@Override
	public synchronized void onRotationChanged(int displayRotationEnum)
	{
		try
		{
			// Converts the dispatcher's rotation constant to degrees before the sums below.
			int displayRotationDegrees = RotationEventDispatcher.getRotationDegrees(displayRotationEnum);
			int videoDeviceRotationDegrees;
			if (MediaServicesInstance.IsVantagePlatformK155() || MediaServicesInstance.IsVantagePlatform3Eval())
			{
				// On K155 and Vantage Desk Phone the device rotation is always 0.
				videoDeviceRotationDegrees = 0;
				m_Log.logW("onRotationChanged", "display: {0}, camera: {1}, device(k155): {2}", displayRotationDegrees, m_nCameraRotationDegrees, videoDeviceRotationDegrees);
			}
			else if (m_bIsFrontCamera)
			{
				// Front camera adds display rotation, for example sensor 270 and display 90 give
				// (270 + 90) % 360 = 0.
				videoDeviceRotationDegrees = (m_nCameraRotationDegrees + displayRotationDegrees) % 360;
				m_Log.logW("onRotationChanged", "display: {0}, camera: {1}, device(front): {2}", displayRotationDegrees, m_nCameraRotationDegrees, videoDeviceRotationDegrees);
			}
			else
			{
				// Adding 360 before subtracting keeps the result non-negative, for example sensor
				// 90 and display 270 give (90 + 360 - 270) % 360 = 180.
				videoDeviceRotationDegrees = (m_nCameraRotationDegrees + 360 - displayRotationDegrees) % 360;
				m_Log.logW("onRotationChanged", "display: {0}, camera: {1}, device(back): {2}", displayRotationDegrees, m_nCameraRotationDegrees, videoDeviceRotationDegrees);
			}

			if (m_VideoCaptureSource != null)
			{
				// Passes the raw sensor orientation alongside the computed device rotation.
				m_VideoCaptureSource.setVideoDeviceRotation(videoDeviceRotationDegrees, m_nCameraRotationDegrees);
			}
		}
		catch (Throwable e)
		{
			m_Log.logE("onRotationChanged", "Failed to set rotation of camera", e);
		}
	}
}
