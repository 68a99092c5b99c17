/*
 * Loads images for a list of URLs on an AsyncTask background thread and keeps each one as a file
 * in the app's private files directory, named by the MD5 of its URL. doInBackground serves a URL
 * from that file when it exists and otherwise downloads it there, then publishes the decoded
 * bitmap. onProgressUpdate, which AsyncTask runs on the UI thread, hands each result to the
 * listener. URLs are handled one at a time in array order.
 */
package welvonix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

public class ImageLoader_AsyncTask extends AsyncTask<String, UrlBitmapItem, Void> {

    private Context mContext;

    ImageLoaderListener_Async mListener;

    public ImageLoader_AsyncTask(Context ctx, ImageLoaderListener_Async listener) {
        mContext = ctx;
        mListener = listener;
    }

    @Override
    protected Void doInBackground(String... urls) {
        // Declared outside the loop so the finally block can close whatever stream an escaping
        // exception left open.
        FileOutputStream out = null;
        InputStream ins = null;

        // An I/O error skips only its URL; any other failure silently ends the whole loop, and the
        // remaining URLs get no callback.
        try {
	        if(urls != null) {
	            for(int i = 0; i < urls.length; i++) {
	                String imageUrl = urls[i];
	                if(imageUrl != null) {
	                    String filename = md5(imageUrl);
	                    // This md5 matches ImageLoader_Thread.md5, so both loaders use the same
	                    // file names and find each other's downloads.
	                    File theFile = mContext.getFileStreamPath(filename);
	                    // A cached file is reused with no age or size check, and a null result
	                    // from decodeFile is still published.
	                    if(theFile.exists()) {
	                        publishProgress(new UrlBitmapItem[]{new UrlBitmapItem(imageUrl, BitmapFactory.decodeFile(theFile.getPath()))});
	                    } else {
	                        try {
	                            URL url = new URL(imageUrl);
	                            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	                            connection.setDoInput(true);
	                            connection.connect();
	    
	                            if(connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
	                                out = new FileOutputStream(theFile);
	                                byte buf[] = new byte[1024];
	                                int size;
	                                ins = connection.getInputStream();
	                                // read returns -1 at end of stream, which stops the loop; each
	                                // pass writes up to 1024 bytes.
	                                while ((size = ins.read(buf)) > 0) {
	                                    out.write(buf, 0, size);
	                                }
	                           
	                                // Closing flushes the file before it is decoded, and setting
	                                // out to null keeps the catch below from deleting the finished
	                                // file.
	                                out.close();
	                                out = null;
	                                publishProgress(new UrlBitmapItem[]{new UrlBitmapItem(imageUrl, BitmapFactory.decodeFile(theFile.getPath()))});
	                            }
	                        } catch (IOException e) {
	                            // An I/O error ends only this URL, which gets no callback as with
	                            // other status codes; its partial file is deleted so that it is not
	                            // taken for a cached image.
	                            if(out != null) {
	                                out.close();
	                                out = null;
	                                theFile.delete();
	                            }
	                        }
	                    }
	                } 
	            }
	        }
        } catch (Throwable th) {
        	
        } finally {
        	try {
	            if(out != null) {
	                out.close();
	            }
	
	            if(ins != null) {
	                ins.close();
	            }
        	} catch(Throwable th) {
        		
        	}
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(UrlBitmapItem... values) {
        super.onProgressUpdate(values);
        
        try {
	        // publishProgress always sends a single item, so only values[0] is read; a null
	        // listener just drops the result, and any Throwable from the listener is swallowed.
	        if(values != null && values.length > 0) {
	            if(mListener != null) {
	                mListener.onLoadImage(values[0].mUrl, values[0].mBitmap);
	            }
	        }
        } catch(Throwable th) {
        	
        }
    }

     /**
      * Returns null for null or empty input. BigInteger(1, ...) reads the digest as positive, and
      * %032x pads with leading zeros, so a digest starting with byte 0x0a still gives 32 hex
      * characters beginning "0a".
      */
     static String md5(String string) {
        String result = null;
        try {
        	if(string == null || string.length() <= 0) {
        		return result;
        	}
        	
        	MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes(), 0, string.length());
            result = String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Throwable th) {
        	
        }
       
        return result;
    }
    
    public interface ImageLoaderListener_Async {
        public void onLoadImage(String url, Bitmap bm);
    }
}
