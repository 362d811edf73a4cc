/*
 * Client for an HTTP API at the sync box host. login posts the credentials and keeps the session
 * cookie, and search, mkdir and upload send that cookie back, so login must succeed first. Every
 * request reads the whole reply with readAll and cuts the error_code value out of it by fixed
 * offsets; a positive code or an IOException gives null or false. getFileId builds on searchFiles.
 * The connection, the reply bytes and the last error code are instance fields that each call
 * overwrites, so one client runs one request at a time.
 */
package com.sylerel.android.aircard;

import com.sylerel.android.air.tools.Settings;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;

public class HapiClient {
	
	/**
	 * Read once, when the client is created, so a later change to Settings reaches only new
	 * clients.
	 */
	private String host=Settings.syncBoxHost;
	private static Random random = new Random();
	private HttpURLConnection connection ;
	/**
	 * Holds the code from the last reply that was parsed; a call that fails before parsing leaves
	 * the old value in place.
	 */
	private int errorCode = 0;
	/**
	 * Set by login to the first name=value pair of Set-Cookie; it stays null until then.
	 */
	private String cookie = null;
	private byte[] responseBody;
	private int responseLength;
	private InputStream responseStream ;
	
	/**
	 * Fetches the file at f's path over HTTP and streams it into a two-part multipart POST:
	 * dest_dir_id, then the file under the field fname. Returns true when the reply's error_code
	 * is zero or less, and false on a positive code or any IOException.
	 */
	public Boolean uploadFile(FileProperties f,String destDirId)
	{
		// read a file from network
		try {
			// f.getPath() must be a URL. A plain file path throws MalformedURLException, which is
			// an IOException, so the method returns false.
			URL fileUrl = new URL(f.getPath());
			HttpURLConnection fileConn = (HttpURLConnection)fileUrl.openConnection();
			fileConn.connect();
			
			String filename = f.getName();
			URL url = new URL("http://"+host+"/hapi/file/upload");
			// write the file
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setReadTimeout(5000);
			conn.setConnectTimeout(5000);
			conn.setRequestProperty("Cookie", cookie);
			String BOUNDARY = "---------------------------21963e4be3bb"; // the boundary separates the request's parts  
            conn.setRequestProperty("Content-Type","multipart/form-data; boundary=" + BOUNDARY);
            
			String content_type = HttpURLConnection.getFileNameMap().getContentTypeFor(filename);
			
			DataOutputStream ds = new DataOutputStream(conn.getOutputStream());  
			// Each delimiter written in the body must be "--" followed by BOUNDARY, and the last
			// one also ends with "--", so change all of them together.
			ds.writeBytes("-----------------------------21963e4be3bb" + "\r\n");  
	        ds.writeBytes("Content-Disposition: form-data; " + "name=\"dest_dir_id\"" + "\r\n");  
	        ds.writeBytes("\r\n");  
	        ds.writeBytes(destDirId + "\r\n");  
	  
	        /* the second part starts */ 
	        ds.writeBytes("-----------------------------21963e4be3bb" + "\r\n");     
			
			// writeBytes keeps only the low byte of each char, so the name goes out as UTF-8
			ds.write(("Content-Disposition: form-data; " + "name=\"fname\"; filename=\""+filename+"\"" + "\r\n").getBytes("UTF-8"));
			ds.writeBytes("Content-Type: " + content_type + "\r\n");
			ds.writeBytes("\r\n");
			
			/* the file's data */ 
			InputStream is = new BufferedInputStream(fileConn.getInputStream());  
			byte[] buff = new byte[1];  // rolling copy buffer
			int rc = 0;  
			while ((rc = is.read(buff)) > 0)  
			    ds.write(buff, 0, rc);  
			
			// end boundary
			ds.writeBytes("\r\n");
			// The CRLF before it ends the file data, which puts the closing delimiter on a line of
			// its own.
			ds.writeBytes("-----------------------------21963e4be3bb--"+"\r\n");
			ds.flush();
			// Asking for the input stream sends the request and waits for the reply; an HTTP error
			// status throws here, which gives false.
			responseStream = conn.getInputStream();
		    responseBody = readAll(responseStream);
		    this.responseLength = responseBody.length;
		    String result = new String(responseBody);      
		    conn.disconnect();
		    
		    // the error_code value sits between the "error_code" and "error_string" keys of the reply
		    int start = result.indexOf("error_code");
		    int end = result.indexOf("error_string");
		    // For a reply containing "error_code": 3, "error_string", start+13 skips the ten
		    // letters, the quote, the colon and the space, and end-3 stops before the comma, the
		    // space and the quote, leaving "3". The offsets assume exactly this layout.
		    errorCode = Integer.parseInt(result.substring(start+13,end-3));
		    
		    
		    // Zero or a negative code counts as success.
		    if(errorCode > 0)
		    		return false;
		}  catch(FileNotFoundException e)
	{
        return false;
	} 
		catch (IOException e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Posts parent_id and asks for the path, file_id and parent_id fields. Returns the raw reply
	 * text on success, or null on a positive error code or an IOException.
	 */
	public String searchFiles(String dirId)
	{
		String postData = "parent_id="+dirId+"&fields=path,file_id,parent_id";
		try {
			connection = (HttpURLConnection)new URL("http://"+host+"/hapi/file/search").openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestProperty("Cookie", cookie);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			
			connection.setRequestMethod("POST");
			connection.connect();
			
			DataOutputStream os = new DataOutputStream(connection.getOutputStream());
			os.writeBytes(postData);  
			os.flush();
			// Closing the stream finishes the request body before the reply is read.
			os.close();
			
			responseStream = connection.getInputStream();
			
		    this.responseBody = readAll(responseStream);
		    this.responseLength = this.responseBody.length;
			
		    String result = new String(responseBody);       
		    int start = result.indexOf("error_code");
		    int end = result.indexOf("error_string");
		    errorCode = Integer.parseInt(result.substring(start+13,end-3));

		    if(errorCode > 0)
		    		return null;
		    else
		    		return result;
		
		} catch (MalformedURLException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}
	
	/**
	 * Posts the URL-encoded credentials to the session endpoint and returns the kept cookie on
	 * success, or null otherwise.
	 */
	public String login(String userName,String passWord){
		try {
			// String.valueOf turns a null name or password into the text "null" instead of
			// throwing.
			String postData = "username="+URLEncoder.encode(String.valueOf(userName), "UTF-8")+"&password="+URLEncoder.encode(String.valueOf(passWord), "UTF-8");
			connection = (HttpURLConnection)new URL("http://"+host+"/hapi/auth/session").openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			
			connection.setRequestMethod("POST");
			connection.connect();
			
			DataOutputStream os = new DataOutputStream(connection.getOutputStream());
			os.writeBytes(postData);  
			os.flush();
			os.close();
			
			String retCookie = connection.getHeaderField("Set-Cookie");
			// A refused login may set no cookie at all, which reads as a failed login
			cookie = retCookie == null ? null : retCookie.split(";")[0];		

			responseStream = connection.getInputStream();
			
		    this.responseBody = readAll(responseStream);
		    this.responseLength = this.responseBody.length;
		    
		    String result = new String(responseBody);       
		    int start = result.indexOf("error_code");
		    int end = result.indexOf("error_string");
		    errorCode = Integer.parseInt(result.substring(start+13,end-3));
		    
		    if(errorCode > 0)
		    		return null;
		    else
		    		return cookie;
		    
		} catch (MalformedURLException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	
	/**
	 * Asks the server to create dirName inside destDirId; only the name is URL-encoded. Returns
	 * the raw reply text, or null on a positive code or an IOException.
	 */
	public String makeDirectory(String dirName,String destDirId)
	{
		try {
			String postData = "dest_dir_id="+destDirId+"&dest_dirname="+URLEncoder.encode(String.valueOf(dirName), "UTF-8");
			connection = (HttpURLConnection)new URL("http://"+host+"/hapi/file/mkdir").openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestProperty("Cookie", cookie);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			
			connection.setRequestMethod("POST");
			connection.connect();
			
			DataOutputStream os = new DataOutputStream(connection.getOutputStream());
			os.writeBytes(postData);  
			os.flush();
			os.close();
			
			responseStream = connection.getInputStream();
			
		    this.responseBody = readAll(responseStream);
		    this.responseLength = this.responseBody.length;
		    
		    String result = new String(responseBody);        
		    int start = result.indexOf("error_code");
		    int end = result.indexOf("error_string");
		    errorCode = Integer.parseInt(result.substring(start+13,end-3));
		    
		    if(errorCode > 0)
		    		return null;
		    else
		    		return result;
		} catch (MalformedURLException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}
	
	// Reads the reply to its end, and closes it: available() counts only what has arrived so far.
	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buff = new byte[1024];
		int rc;
		// Stops when read returns -1 at the end of the stream.
		while ((rc = in.read(buff)) > 0)
			out.write(buff, 0, rc);
		in.close();
		return out.toByteArray();
	}
	
	/**
	 * Lists parentId with searchFiles and returns the id of the first entry where path appears, or
	 * null.
	 */
	public String getFileId(String path,String parentId)
	{
		String result = searchFiles(parentId);
		// null when the search fails or the path is not in the listing
		if (result == null || result.indexOf(path) < 0)
			return null;
		int start = result.indexOf(path);
		// Cutting at the path's first occurrence makes the next "file_id" belong to that entry,
		// which relies on the path coming before its id.
		result = result.substring(start);
		// the 32-character id follows the "file_id" key of the matching entry
		start = result.indexOf("file_id");
		// For text like "file_id":"<id>", start+7 to start+9 hold the quote, colon and quote, so
		// the id runs from start+10 for 32 characters.
		String fileId = result.substring(start + 10,start + 42);
		return fileId;
	}
}
