/*
 * Throttles log output per key: addLog sets a key's minimum gap in ms, and re-adding a key resets
 * it. shouldLog returns true only once that gap has passed, and each true result stamps the
 * current time.
 */
package com.jaltatia.clientservices.media;

import java.util.HashMap;

public class LogLimiter{
	private class LogInfo{
		public long interval;
		public long last;

		public LogInfo(long milliseconds){
			interval = milliseconds;
			last = 0;
		}
	}

	public LogLimiter(){
		m_Entries = new HashMap<String, LogLimiter.LogInfo>();
	}

	public void addLog(String key, long milliseconds){
		m_Entries.put(key, new LogInfo(milliseconds));
	}

	public boolean shouldLog(String key){
		boolean result = false;
		if(m_Entries.containsKey(key)){
			long now = System.currentTimeMillis();
			// The gap must be strictly exceeded. Unknown keys get false, and since last starts at
			// 0 a key's first check passes.
			if((now - m_Entries.get(key).last) > m_Entries.get(key).interval){
				m_Entries.get(key).last = now;
				result = true;
			}
		}
		return result;
	}
	
	private HashMap<String, LogInfo> m_Entries;
}
