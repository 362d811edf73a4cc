/*
 * Completion handler for an asynchronous Facebook request that parses the response as JSON and
 * reads its "src" field without keeping the value.
 */
package com.sylerel.android.aircard;

import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import org.json.JSONException;

public class FacebookJsonCallback extends FacebookErrorHandler
{

  /**
   * This field shadows the base class's field of the same name. The constructor gives both the
   * same activity.
   */
  final FacebookActivity activity;
  
	public FacebookJsonCallback(FacebookActivity act)
	{
		super(act);
		activity = act;
		
	}
	

  @Override
  public void onComplete(String response, Object state)
  {
    try
    {
      // A response that is not valid JSON, or that has no "src" key, ends in the catch below.
      Util.parseJson(response).getString("src");
    }
    catch (JSONException | FacebookError e)
    {
      // parse failures are ignored
    }
  }

}
