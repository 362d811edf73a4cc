package com.sylerel.android.aircard;

import org.json.JSONException;

public class FacebookJsonCallback extends FacebookErrorHandler
{

  final FacebookActivity activity;
  
	public FacebookJsonCallback(FacebookActivity act)
	{
		super(act);
		activity = act;
		
	}
	

  @Override
  public void a(String response, Object state)
  {
    try
    {
      // Only checks that the response parses and has a src field; the value is not kept.
      com.facebook.a.r.a(response).getString("src");
    }
    catch (JSONException | com.facebook.a.i e)
    {
      // parse failures are ignored
    }
  }

}
