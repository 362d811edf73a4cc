/*
 * Handles messages on the given looper for the setting screen. Code 5 parses configuration text in
 * "Label : value" lines from msg.obj and fills the activity's fields and widgets. Codes 2 and 3
 * scroll to the top, and code 11 posts a configuration reload to the worker handler. Every
 * message, recognised or not, ends with its code stored as the activity's state.
 */
package com.sylerel.android.aircard;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;

import java.util.ArrayList;

class SettingMessageHandler extends Handler {
	
	final SettingActivity activity;

	public SettingMessageHandler(SettingActivity act, Looper myLooper) 
	{
		super(myLooper);
		activity = act;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// The cast is made for every code, so a non-String obj throws ClassCastException even for
		// codes that ignore it.
		String string = (String)msg.obj;
		switch (msg.what) {
	    	case 5:
	    	{
	    		int cPos;
	    		int cPos2;
	    		String[] array = string.split("\n");
	    		activity.scrollView.fullScroll(ScrollView.FOCUS_UP);
	    		// Each value runs from just after its label to the next newline. The added 11 is
	    		// the length of "WIFISSID : ", so "WIFISSID : Cam\n" gives "Cam". The text must
	    		// contain the label and a following newline.
	    		cPos = string.indexOf("WIFISSID : ");
	    		cPos2 = string.indexOf("\n",cPos);
	    		activity.wifiSsid = string.substring(cPos + 11, cPos2);
	    		cPos = string.indexOf("Channel : ");
	    		cPos2 = string.indexOf("\n",cPos);
	    		// The added 10 is the length of "Channel : ".
	    		activity.wifiChannel = string.substring(cPos + 10, cPos2);	
	    		// This line is optional. When it is absent, the switch becomes empty, which later
	    		// unchecks the security toggle. The added 19 is the label's length.
	    		if (string.indexOf("Host WPA2 Switch : ") >= 0) 
	    		{
		    		cPos = string.indexOf("Host WPA2 Switch : ");
		    		cPos2 = string.indexOf("\n", string.indexOf("Host WPA2 Switch :"));
		    		activity.wpa2Switch = string.substring(cPos + 19, cPos2);
	    		} 
	    		else 
	    		{
	    			activity.wpa2Switch = "";
	    		}	
	    		cPos = string.indexOf("Auto WiFi Mode : ");
	    		cPos2 = string.indexOf("\n", cPos);
	    		// The added 17 is the length of "Auto WiFi Mode : ". This label is required.
	    		activity.autoWifiMode = string.substring(cPos + 17, cPos2);	
	    		// This line is optional too. Without it the key becomes empty, and so does the
	    		// password field. The added 23 is the label's length.
	    		if (string.indexOf("Host WPA2 Key Backup : ") >= 0) 
	    		{
		    		cPos = string.indexOf("Host WPA2 Key Backup : ");
		    		cPos2 = string.indexOf("\n", string.indexOf("Host WPA2 Key Backup :"));
		    		activity.wpa2Key = string.substring(cPos + 23, cPos2);
	    		} 
	    		else 
	    		{
	    			activity.wpa2Key = "";
	    		}	    		
	    		cPos = string.indexOf("AP_ACCOUNT : ");
	    		cPos2 = string.indexOf("\n", cPos);
	    		// A count that is not a number throws NumberFormatException.
	    		activity.apCount = Integer.parseInt(string.substring(cPos + 13, cPos2));	    		
	    		if (activity.apCount > 0) 
	    		{	    			
	    			String apString = new String ();
	    			cPos = string.indexOf("AP_SSID");
	    			// Stepping back five characters from "[FTP]" and then forward to the next
	    			// newline ends the block at the newline just before "[FTP]". This holds as
	    			// long as the line above it has at least four characters.
	    			cPos2 = string.indexOf("[FTP]") - 5;
	    			cPos2 = string.indexOf("\n", cPos2);    			
	    			apString = string.substring(cPos, cPos2);
	    			String[] apArray = apString.split("\n");
	        		activity.apEntries = new ArrayList<WifiApEntry>();	        		
	        		String apSsid = "";
	        		String apPass = "";
	    			for (int i = 0; i < activity.apCount; i++) 
	    			{
	    				// A line without the expected label gives an empty SSID, and likewise an
	    				// empty key below.
	    				if (apArray[i * 2].indexOf("AP_SSID : ") >= 0) 
	    				{
	    					apSsid = apArray[i * 2].substring(apArray[i * 2].indexOf("AP_SSID : ") + 10);
	    				} 
	    				else 
	    				{
	    					apSsid = "";
	    				}
	    				if (apArray[i * 2 + 1].indexOf("AP_Key : ") >= 0) 
	    				{
	    					apPass = apArray[i * 2 + 1].substring(apArray[i * 2 + 1].indexOf("AP_Key : ") + 9);
	    				} 
	    				else 
	    				{
	    					apPass = "";
	    				}
	    				WifiApEntry apEntry = new WifiApEntry(apSsid, apPass);
	    				activity.apEntries.add(apEntry);
	    				// Only the first three entries reach the three field pairs. Any further
	    				// entries are kept only in apEntries.
	    				if (i == 0) 
	    				{
    	        			activity.ap1SsidField.setText(activity.apEntries.get(i).getSsid());
    	        			activity.ap1KeyField.setText(activity.apEntries.get(i).getKey());
    	        		}
	    				if (i == 1)
	    				{
    	        			activity.ap2SsidField.setText(activity.apEntries.get(i).getSsid());
	        				activity.ap2KeyField.setText(activity.apEntries.get(i).getKey());
	    				}
	    				if (i == 2)
	    				{
	        				activity.ap3SsidField.setText(activity.apEntries.get(i).getSsid());
	        				activity.ap3KeyField.setText(activity.apEntries.get(i).getKey());
	        			}
	    			}
	    		}
	    		// Empties the field pairs above the count. With a count of 1, slots 2 and 3 are
	    		// cleared; with 3 or more, nothing is.
	    		for (int i = activity.apCount; i < 3; i++) 
	    		{
	    			if (i == 0) 
	    			{
	        			activity.ap1SsidField.setText("");
	        			activity.ap1KeyField.setText("");
	        		}	    			
	        		if (i == 1)
	        		{
	        			activity.ap2SsidField.setText("");
	        			activity.ap2KeyField.setText("");
	        		}
	        		if (i == 2)
	        		{
	        			activity.ap3SsidField.setText("");
	        			activity.ap3KeyField.setText("");
	        		}
	    		}
	    		// Any non-empty switch value, whatever its text, checks the toggle and enables the
	    		// password field.
	    		if (activity.wpa2Switch.equals("")) 
	    		{
	    			activity.securityToggle.setChecked(false);
	    			activity.wifiPasswordField.setEnabled(false);
	    		} 
    			else 
    			{
    				activity.securityToggle.setChecked(true);
    				activity.wifiPasswordField.setEnabled(true);
    			}	    		
	    		activity.wifiPasswordField.setText(activity.wpa2Key);	    		
	    		activity.wifiSsidField.setText(activity.wifiSsid);	    		
	    		// Only the exact text "Disable" unchecks auto Wi-Fi. Any other value, including an
	    		// empty one, checks it.
	    		if (activity.autoWifiMode.equals("Disable")) 
	    		{
	    			activity.autoWifiToggle.setChecked(false);
	    		} 
	    		else 
	    		{
	    			activity.autoWifiToggle.setChecked(true);
	    		}	    		
	    		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity.getApplicationContext(), R.array.wifi_channel_list, android.R.layout.simple_spinner_item);
	    		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    		activity.channelSpinner.setAdapter(adapter);
	    		if (activity.wifiChannel != null) 
	    		{
	    			// Reverses ChannelSelectedListener's mapping, so "6" selects position 5. Text
	    			// that is not a number throws NumberFormatException.
	    			activity.channelSpinner.setSelection(Integer.valueOf(activity.wifiChannel) - 1, true);
	    		}	    		
	    		activity.channelSpinner.setOnItemSelectedListener(new ChannelSelectedListener(activity));
	    		break;
	    	}

	    	case 2:
	    		activity.scrollView.fullScroll(ScrollView.FOCUS_UP);
	    		break;	 
	    		
	    	case 3:
	    		activity.scrollView.fullScroll(ScrollView.FOCUS_UP);
	    		break;	    		

	    	case 11:
	    		// This handler only posts the task; the reload itself runs through the worker
	    		// handler.
	    		activity.workerHandler.post(activity.loadConfigTask);
	    		break;
		}
		
		// The state records the last code received, including codes with no case above.
		activity.state = msg.what;
	}

}
