/*
 * Fetches a URL through CommonAsyncTask and passes the body to an OnGetXMLStringListener. A null
 * response reaches the listener as an empty string, so the listener never receives null.
 */
package com.ee.jaldatix.core.dto.news;

import com.ee.jaldatix.core.task.CommonAsyncTask;

public class News {

	public static void getXMLString(String url, final OnGetXMLStringListener listener) {
		CommonAsyncTask asyncTask = new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete() {
			
			@Override
			public void onTaskComplete(String response) {
				
				if (response != null) {
					listener.OnGetXMLStringListener(response);
				} else {
					// Send back an empty string
					listener.OnGetXMLStringListener("");
				}

			}
		});
		asyncTask.execute();
	}
	
	/**
	 * Interface for the fetched XML string callback 
	 */
	public interface OnGetXMLStringListener {
		
		public void OnGetXMLStringListener(String xmlString);
	}
	
}
