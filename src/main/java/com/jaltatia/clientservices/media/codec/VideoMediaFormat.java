/*
 * Copies an output MediaFormat's size, crop rectangle and color format into public int fields,
 * with helpers to compare, copy, validate and align the crop. The constructor that takes a
 * MediaFormat reads each key and uses a default when the key is missing, so that by default the
 * crop covers the whole frame. Crop edges are inclusive, so the cropped width is right + 1 - left.
 */
package com.jaltatia.clientservices.media.codec;

import android.media.MediaFormat;

public class VideoMediaFormat
{
    /**
     * Raw crop keys read from the codec's output format.
     */
    private static final String KEY_CROP_LEFT = "crop-left";
    private static final String KEY_CROP_RIGHT = "crop-right";
    private static final String KEY_CROP_BOTTOM = "crop-bottom";
    private static final String KEY_CROP_TOP = "crop-top";
        
    // media format
    public MediaFormat m_format = null;
    
    // public variables
    public int m_nWidth = 0;
    public int m_nHeight = 0;
    public int m_nLeft = 0;
    public int m_nTop = 0;
    public int m_nRight = 0;
    public int m_nBottom = 0;
    public int m_nColor = 0;
    
    // constructors
    public VideoMediaFormat()
    {
    }
    
    /**
     * Order matters: the right and bottom defaults use the width and height read just before. A
     * format of 1280x720 without crop keys gives right 1279 and bottom 719, so it is not cropped;
     * a null format gives 1x1.
     */
    public VideoMediaFormat(MediaFormat format)
    {
    	m_format = format;
        m_nWidth = getInteger(MediaFormat.KEY_WIDTH, 1);
        m_nHeight = getInteger(MediaFormat.KEY_HEIGHT, 1);
        m_nLeft = getInteger(KEY_CROP_LEFT, 0);
        m_nTop = getInteger(KEY_CROP_TOP, 0);
        m_nRight = getInteger(KEY_CROP_RIGHT, m_nWidth - 1);
        m_nBottom = getInteger(KEY_CROP_BOTTOM, m_nHeight - 1);
        m_nColor = getInteger(MediaFormat.KEY_COLOR_FORMAT, 0);
    }
    
    /**
     * Assign copies the m_format reference, so both objects share the same MediaFormat.
     */
    public VideoMediaFormat(VideoMediaFormat other)
    {
    	Assign(other);
    }

    // reset to defaults
    public void Reset()
    {
    	// Sets all fields to the no-argument defaults: null format and 0 width and height, so
    	// IsValid returns false.
    	Assign(new VideoMediaFormat());
    }
    
    // assignment
    public void Assign(VideoMediaFormat other)
    {
		m_format = other.m_format;
		m_nWidth = other.m_nWidth;
		m_nHeight = other.m_nHeight;
		m_nLeft = other.m_nLeft;
		m_nTop = other.m_nTop;
		m_nRight = other.m_nRight;
		m_nBottom = other.m_nBottom;
		m_nColor = other.m_nColor;
    }
    
    // equality operator
    public boolean Equals(VideoMediaFormat other)
    {
    	// Color and m_format are not compared.
    	return other != null
    			&& m_nWidth == other.m_nWidth
    			&& m_nHeight == other.m_nHeight
    			&& m_nLeft == other.m_nLeft
    			&& m_nTop == other.m_nTop
    			&& m_nRight == other.m_nRight
    			&& m_nBottom == other.m_nBottom;
    }
    
    // validity check
    public boolean IsValid()
    {
    	return m_nWidth != 0 && m_nHeight != 0;
    }
    
    // is cropped
    public boolean IsCropped()
    {
    	// For 1280x720 with right 1279 and bottom 719 this is false; with bottom 713 it is true.
    	return IsValid()
    			&& (m_nLeft != 0
    			|| m_nTop != 0
    			|| m_nRight != m_nWidth - 1
    			|| m_nBottom != m_nHeight - 1);
    }
    
    // get cropped width
    public int CroppedWidth()
    {
    	return m_nRight + 1 - m_nLeft;
    }
    
    // get cropped height
    public int CroppedHeight()
    {
    	return m_nBottom + 1 - m_nTop;
    }
    
    // force specific alignment for crop
    public void ForceAlign(int nAlign)
    {
		// Trims right and bottom so that the cropped size becomes a multiple of nAlign: a cropped
		// width of 1279 with nAlign 16 has remainder 15, so right drops by 15 and the width
		// becomes 1264. nAlign 0 throws ArithmeticException.
		m_nRight -= (CroppedWidth() % nAlign);
		m_nBottom -= (CroppedHeight() % nAlign);
    }
    
	/**
	 * get string representation of this media format
	 */
    @Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		// A format built from a MediaFormat prints that MediaFormat's text instead of these
		// fields.
		if (m_format != null)
		{
			sb.append(m_format.toString());
		}
		else
		{
			sb.append(m_nWidth);
			sb.append("x");
			sb.append(m_nHeight);
			sb.append(" (L:");
			sb.append(m_nLeft);
			sb.append(" T:");
			sb.append(m_nTop);
			sb.append(" R:");
			sb.append(m_nRight);
			sb.append(" B:");
			sb.append(m_nBottom);
			sb.append(" = ");
			sb.append(CroppedWidth());
			sb.append("x");
			sb.append(CroppedHeight());
			sb.append(")");
			sb.append(" color:");
			sb.append(VideoCodecInfo.ColorToString(m_nColor));
		}
		return sb.toString();
	}
	
    private int getInteger(String strKey, int nDefaultValue)
    {
    	int nValue = nDefaultValue;
    	// Returns the default when there is no format or the key is missing.
    	if (m_format != null)
    	{
    		if (m_format.containsKey(strKey))
    		{
    			nValue = m_format.getInteger(strKey);
    		}
    	}
    	return nValue;
    }
}
