package com.jaltatia.clientservices.media.capture;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.jaltatia.clientservices.media.Logger;
import com.jaltatia.clientservices.media.MediaServicesInstance;
import com.jaltatia.clientservices.media.capture.VideoCaptureController.Params;
import com.jaltatia.clientservices.media.gui.VideoLayerLocal;
import com.jaltatia.clientservices.media.gui.VideoSource;

import java.util.List;

/**
 * Implementation of ICameraCapturer that uses the original Camera class for capturing.
 */
class CameraCapturer implements ICameraCapturer
{
	//---------- L O G G E R   S U P P O R T ------------------------------------------
	private static final Logger mLog = Logger.getInstance(CameraCapturer.class);
	
	//-------------- F I E L D S ------------------------------------------------------
	private final boolean m_bIsVantagePlatform = MediaServicesInstance.IsVantagePlatform();
	private final boolean m_bIsVantagePlatform3Eval = MediaServicesInstance.IsVantagePlatform3Eval();
	private final Params m_DefaultVideoCaptureParams =  (m_bIsVantagePlatform3Eval) ?
														Params.p720_30 :
														(m_bIsVantagePlatform) ?
														Params.p360_30 :
														Params.p272_30;
	private Params m_VideoCaptureParams = m_DefaultVideoCaptureParams;
	private Handler m_mainHandler = new Handler(Looper.getMainLooper());
	private Handler m_captureHandler = null;
	private HandlerThread m_captureHandlerThread = null;
	private VideoCaptureSource m_VideoCaptureSource = new VideoCaptureSource();
	private VideoPreviewCallback m_PreviewCallback = null;
	private VideoLayerLocal m_localVideoLayer = null;
	
	//-------------- C O N S T R U C T O R --------------------------------------------
	CameraCapturer()
	{
		mLog.logI("CameraCapturer", "Build.MODEL={0}", Build.MODEL);
		mLog.logI("CameraCapturer", "Build.PRODUCT={0}", Build.PRODUCT);
		mLog.logI("CameraCapturer", "Using CameraCapturer");
		
		startCaptureThread();
	}
	
	//-------------- P U B L I C   M E T H O D S --------------------------------------
	
    /**
     * Returns a VideoSource for the camera of type VideoCamera.FRONT or VideoCamera.BACK.
     * 
     * @return the VideoSource of the (front or back) camera
     */
	@Override
	public VideoSource getVideoSource() 
	{
		return m_VideoCaptureSource;
	}
	
    /**
     * Sets the local video layer to display the local video.
     * 
     * @param localVideoLayer The VideoLayerLocal that will be used for the local video.
     */
	@Override
	public void setLocalVideoLayer(VideoLayerLocal localVideoLayer)
	{
		m_localVideoLayer = localVideoLayer;
		if(m_VideoCaptureSource != null)
			m_VideoCaptureSource.setLocalVideoSink(localVideoLayer);
	}

    /**
     * Tell CameraCapturer what VideoCaptureParams to use when video capture is started.
     * Ignored on the Vantage platform.
     * 
     * @param params Encapsulates video parameters (frame rate, capture and output dimensions)
     */
	@Override
	public void setParams(Params params)
	{
		if (!m_bIsVantagePlatform)
		{
			m_VideoCaptureParams = params;
		}
	}
	
	/**
     * @return The VideoCaptureParams settings used when video capture is started.
     */
	@Override
	public Params getParams()
	{
		return m_VideoCaptureParams;
	}

    /**
     * For unit test only, sets the params regardless of platform.
     * 
     * @param params Encapsulates video parameters (frame rate, capture and output dimensions)
     */
	@Override
	public void setParamsTest(Params params)
	{
		m_VideoCaptureParams = params;
	}

    @Override
    public int getRequestedCaptureFrameRate()
    {
        int nResult = 0;

        if (m_PreviewCallback != null)
        {
            nResult = m_PreviewCallback.getRequestedCaptureFrameRate();
        }

        return nResult;
    }

    @Override
    public int getRequestedDeliverFrameRate()
    {
        int nResult = 0;

        if (m_PreviewCallback != null)
        {
            nResult = m_PreviewCallback.getRequestedDeliverFrameRate();
        }

        return nResult;
    }

    @Override
    public int getMeasuredCaptureFrameRate()
    {
        int nResult = 0;

        if (m_PreviewCallback != null)
        {
            nResult = m_PreviewCallback.getMeasuredCaptureFrameRate();
        }

        return nResult;
    }

    @Override
    public int getMeasuredDeliverFrameRate()
    {
        int nResult = 0;

        if (m_PreviewCallback != null)
        {
            nResult = m_PreviewCallback.getMeasuredDeliverFrameRate();
        }

        return nResult;
    }
    
    /**
     * Destroys this camera capturer which set the camera type to null and then stops capture thread.
     */
	@Override
	public void destroy()
	{
		useVideoCamera(null, new VideoCaptureCompletionHandler()
		{
			@Override
			public void onSuccess()
			{
				stopCaptureThread();
			}

			@Override
			public void onError(VideoCaptureException e)
			{
				stopCaptureThread();
				mLog.logE("m_mainHandler.onError", ": useVideoCamera with camera type = null is failed.", e);
			}
		});

    	if(m_VideoCaptureSource != null)
    		m_VideoCaptureSource.destroy();
	}

	/**
	 * Tells whether this device has a camera of the given VideoCamera (FRONT, BACK, etc.).
	 * 
	 * @param type The VideoCamera camera to test
	 * @return true if device has specified camera type; false, otherwise.
	 * @throws VideoCaptureException
	 */
	@Override
	@SuppressWarnings("deprecation")
	public boolean hasVideoCamera(VideoCamera type) throws VideoCaptureException
	{
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		boolean foundCamera = false;

		try
		{
			int cameras = Camera.getNumberOfCameras();

			for (int cameraIndex = 0; cameraIndex < cameras && foundCamera == false; ++cameraIndex)
			{
				android.hardware.Camera.getCameraInfo(cameraIndex, cameraInfo);
				if (cameraInfo.facing == type.facing)
				{
					foundCamera = true;
				}
			}
		}
		catch (Throwable e)
		{
			mLog.logE("hasVideoCamera", "Failed to get camera info", e);
			throw new VideoCaptureException("Failed to get camera info", e);
		}

		return foundCamera;
	}
	
    /**
     * Selects the given camera type (FRONT, BACK, etc.) from which to capture 
     * video data in order to initiate preview of video.
     * <p>
     * If "null" is specified as the VideoCamera type, this method stops any active camera and resets
     * the preview camera view.
     * <p>
     * Preview transitions to the new camera asynchronously. Once the new camera is selected,
     * the given onSuccess() method of the completion handler is called. If preview cannot be started
     * for the given camera, the onError(VideoCaptureException e) method of the handler will be called.
     *
     * @param type The VideoCamera to use as capture source. If null, stop any active camera.
     * @param completion The method to invoke on success or failure.
     */	
	@Override
	public void useVideoCamera(final VideoCamera type, final VideoCaptureCompletionHandler completion)
	{
		if (m_captureHandler != null)
		{
			m_captureHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						openVideoCamera(type);
						if (completion != null && m_mainHandler != null)
						{
							m_mainHandler.post(new Runnable()
							{
								@Override
								public void run()
								{
									completion.onSuccess();
								}
							});
						}
					}
					catch (VideoCaptureException e)
					{
						mLog.logE("m_captureHandler.run", "Failed to open camera.", e);
						if (completion != null && m_mainHandler != null)
						{
							m_mainHandler.post(new Runnable()
							{
								@Override
								public void run()
								{
									completion.onError(e);
								}
							});
						}
					}
				}
			});
		}
	}
	
	//-------------- P R I V A T E   M E T H O D S ------------------------------------
	private void startCaptureThread()
	{
		if (m_captureHandlerThread == null)
		{
			m_captureHandlerThread = new HandlerThread("localVideoCaptureHandlerThread",
					android.os.Process.THREAD_PRIORITY_DEFAULT);
			m_captureHandlerThread.start();
			m_captureHandler = new Handler(m_captureHandlerThread.getLooper());
		}
	}
	
	private void stopCaptureThread()
	{
		if (m_captureHandlerThread != null)
		{
			m_captureHandlerThread.quit();
			m_captureHandlerThread = null;
			m_captureHandler = null;
		}
	}
	
	@SuppressWarnings("deprecation")
	private void openVideoCamera(final VideoCamera cameraType) throws VideoCaptureException
	{
		mLog.logW("openVideoCamera", String.valueOf(m_PreviewCallback));

		boolean bSwitchingCameras = false;
		
		if (m_PreviewCallback != null)
		{
			if (cameraType != null)
			{
				//
				// If VideoCamera type is given, then check whether it's different from current 
				// type. If it is, then this is a switch between cameras and the local video
				// display gets rotated.
				//
				if (cameraType.facing != m_PreviewCallback.getCameraFacing())
				{
					bSwitchingCameras = true;
				}
			}
			
			m_PreviewCallback.stopPreview();
			m_PreviewCallback = null;

			if (m_bIsVantagePlatform)
			{
				SpecialResolutionFileManager.decrementRefCount();
			}
		}

		if (cameraType != null)
		{
			Camera camera = null;
			try
			{
				if (m_bIsVantagePlatform)
				{
					SpecialResolutionFileManager.incrementRefCount();
				}
				Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

				int cameras = Camera.getNumberOfCameras();
				for (int cameraIndex = 0; cameraIndex < cameras; ++cameraIndex)
				{
					android.hardware.Camera.getCameraInfo(cameraIndex, cameraInfo);
					if (cameraInfo.facing == cameraType.facing)
					{
						camera = Camera.open(cameraIndex);
						if (camera != null)
						{
							Camera.Parameters parms = camera.getParameters();
							logCameraParameters(parms);
							setCameraParameters(parms);
							camera.setParameters(parms);

							Camera.Size pSize = parms.getPreviewSize();
							int pixelFormat = parms.getPreviewFormat();
							int nBPP = ImageFormat.getBitsPerPixel(pixelFormat);
							int nBufferSize = ((pSize.width * pSize.height * nBPP)/8);

							camera.addCallbackBuffer(new byte[nBufferSize]);
							camera.addCallbackBuffer(new byte[nBufferSize]);

							if (m_bIsVantagePlatform)
							{
								// On Vantage Platform the preview frames are handled as NV12.
								pixelFormat = 842094158;
								camera.addCallbackBuffer(new byte[nBufferSize]);
								camera.addCallbackBuffer(new byte[nBufferSize]);
								camera.addCallbackBuffer(new byte[nBufferSize]);
							}
							
							if (m_VideoCaptureSource != null)
							{
								mLog.logW("openVideoCamera", "m_captureSource.setVideoInputFormat({0} {1}x{2})", getImageFormatString(pixelFormat), pSize.width, pSize.height);
								m_VideoCaptureSource.setVideoInputFormat(pixelFormat, pSize.width, pSize.height);

								mLog.logW("openVideoCamera", "m_captureSource.setVideoOutputFormat({0} {1}x{2} rotate:{3})", getImageFormatString(ImageFormat.YUV_420_888), m_VideoCaptureParams.outputWidth, m_VideoCaptureParams.outputHeight, m_VideoCaptureParams.outputRotate);
								m_VideoCaptureSource.setVideoOutputFormat(ImageFormat.YUV_420_888, m_VideoCaptureParams.outputWidth, m_VideoCaptureParams.outputHeight, m_VideoCaptureParams.outputRotate);
							}
							
							if (m_localVideoLayer != null)
							{
								if (bSwitchingCameras)
								{
									m_localVideoLayer.setRotated();
								}
								
								m_localVideoLayer.setMirrored((cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT));
							}

							m_PreviewCallback = new VideoPreviewCallback(camera, cameraInfo, m_VideoCaptureSource);
							m_PreviewCallback.setRequestedCaptureFrameRate(30);
							m_PreviewCallback.setRequestedDeliverFrameRate(m_VideoCaptureParams.framesPerSecond);
							m_PreviewCallback.startPreview();
							break;
						}
					}
				}
			}
			catch(Throwable e)
			{
				if (camera != null)
				{
					camera.release();
					m_PreviewCallback = null;
				}
				mLog.logE("openVideoCamera", "Failed to open camera", e);
				throw new VideoCaptureException("Failed to open camera", e);
			}
			finally
			{
				if (m_bIsVantagePlatform && m_PreviewCallback == null)
				{
					SpecialResolutionFileManager.decrementRefCount();
				}
			}
		}
	}

	// Returns Camera.Size that is the best fit for the desired preview size.  We find the largest dimension
	// supported that is not larger than the requested capture dimension.
	private Camera.Size getBestPreviewSize(Camera.Parameters params)
	{
		List<Camera.Size> supportedSizes = params.getSupportedPreviewSizes();
		Camera.Size bestFitSize = null;
		int nMaxWidth = 0;
		int nMaxHeight = 0;

		for(Camera.Size nextSize : supportedSizes)
		{
			if (nMaxWidth <= nextSize.width && nextSize.width <= m_VideoCaptureParams.inputWidth &&
				nMaxHeight <= nextSize.height && nextSize.height <= m_VideoCaptureParams.inputHeight)
			{
				bestFitSize = nextSize;
				nMaxWidth = nextSize.width;
				nMaxHeight = nextSize.height;
			}
		}

		return bestFitSize;
	}

	// Returns the FpsRange pair with exact match to the desired preview fps range.  If no exact match exists, then null is returned.
	// The camera lists its ranges in frames per second multiplied by 1000.
	private int[] getBestPreviewFpsRange(Camera.Parameters params)
	{
		List<int[]> supportedFpsRanges = params.getSupportedPreviewFpsRange();
		for (int[] nextFpsRange : supportedFpsRanges)
		{
			if ((nextFpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX] == m_VideoCaptureParams.framesPerSecond * 1000) &&
				(nextFpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] == m_VideoCaptureParams.framesPerSecond * 1000))
			{
				return nextFpsRange;
			}
		}

		return null;
	}
	
	private String getImageFormatString(int nImageFormat)
	{
		String strReturn = null;
		
		switch(nImageFormat)
		{
			case ImageFormat.UNKNOWN:
				strReturn = "UNKNOWN";
				break;
				
			case ImageFormat.DEPTH16:
				strReturn = "DEPTH16";
				break;
				
			case ImageFormat.DEPTH_POINT_CLOUD:
				strReturn = "DEPTH_POINT_CLOUD";
				break;
				
			case ImageFormat.FLEX_RGBA_8888:
				strReturn = "FLEX_RGBA_8888";
				break;
				
			case ImageFormat.FLEX_RGB_888:
				strReturn = "FLEX_RGB_888";
				break;
				
			case ImageFormat.JPEG:
				strReturn = "JPEG";
				break;
				
			case 842094158: // NV12
				strReturn = "NV12";
				break;
				
			case ImageFormat.NV16:
				strReturn = "NV16";
				break;
				
			case ImageFormat.NV21:
				strReturn = "NV21";
				break;
				
			case ImageFormat.PRIVATE:
				strReturn = "PRIVATE";
				break;
				
			case ImageFormat.RAW10:
				strReturn = "RAW10";
				break;
				
			case ImageFormat.RAW12:
				strReturn = "RAW12";
				break;
				
			case ImageFormat.RAW_PRIVATE:
				strReturn = "RAW_PRIVATE";
				break;
				
			case ImageFormat.RAW_SENSOR:
				strReturn = "RAW_SENSOR";
				break;
				
			case ImageFormat.RGB_565:
				strReturn = "RGB_565";
				break;
				
			case ImageFormat.YUV_420_888:
				strReturn = "YUV_420_888";
				break;
				
			case ImageFormat.YUV_422_888:
				strReturn = "YUV_422_888";
				break;
				
			case ImageFormat.YUV_444_888:
				strReturn = "YUV_444_888";
				break;
				
			case ImageFormat.YUY2:
				strReturn = "YUY2";
				break;
				
			case ImageFormat.YV12:
				strReturn = "YV12";
				break;
				
			default:
				strReturn = "0x" + Integer.toHexString(nImageFormat);
				break;
		}
		
		return strReturn;
	}
	
	// Utility method used to log parameters supported by the camera
	private void logCameraParameters(Camera.Parameters params)
	{
		mLog.logW("logCameraParameters", "Supported Formats:");
		List<Integer> supportedFormats = params.getSupportedPreviewFormats();
		for (Integer nextFormat : supportedFormats)
		{
			mLog.logW("logCameraParameters", getImageFormatString(nextFormat));
		}
		
		mLog.logW("logCameraParameters", "Supported frame sizes:");
		List<Camera.Size> supportedSizes = params.getSupportedPreviewSizes();
		for (Camera.Size nextSize : supportedSizes)
		{
			mLog.logW("logCameraParameters", "[{0},{1}]", nextSize.width, nextSize.height);
		}
		
		mLog.logW("logCameraParameters", "Supported frame rates:");
		List<int[]> supportedFpsRanges = params.getSupportedPreviewFpsRange();
		for (int[] nextFpsRange : supportedFpsRanges)
		{
			mLog.logW("logCameraParameters", "[{0} to {1} fps]", nextFpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX], nextFpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
		}
		
		Camera.Size selectedSize = params.getPreviewSize();
		mLog.logW("logCameraParameters", "Selected frame size: [{0}x{1}]", selectedSize.width, selectedSize.height);
		
		int[] selectedFpsRange = new int[2];
		params.getPreviewFpsRange(selectedFpsRange);
		mLog.logW("logCameraParameters", "Selected frame rate: [{0} to {1}]", selectedFpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX], selectedFpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
	}
	
	// Utility method to set camera preferences:
	//   - NV21 frame type
	//   - preview size that is the rough equivalent to our desired capture dimension
	//   - preview frame rate filter that matches our desired frame rate
	private void setCameraParameters(Camera.Parameters params)
	{
		params.setPreviewFormat(ImageFormat.NV21);
		
		Camera.Size bestPreviewSize = getBestPreviewSize(params);
		if (bestPreviewSize != null)
		{
			params.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
		}
		
		int[] bestPreviewFps = getBestPreviewFpsRange(params);
		if (bestPreviewFps != null)
		{
			params.setPreviewFpsRange(bestPreviewFps[Camera.Parameters.PREVIEW_FPS_MIN_INDEX], bestPreviewFps[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
		}		
		mLog.logW("setCameraParameters", "NV21 [{0}x{1}] [{2} to {3}]",
				bestPreviewSize == null ? "null" : bestPreviewSize.width,
				bestPreviewSize == null ? "null" : bestPreviewSize.height,
				bestPreviewFps == null ? "null" : bestPreviewFps[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
				bestPreviewFps == null ? "null" :bestPreviewFps[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
	}
}
