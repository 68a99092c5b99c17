/*
 * Loads images for arrays of URLs on a shared thread pool, using the same cache files in the app's
 * private files directory as ImageLoader_AsyncTask. Each loadBitmap call submits one task that
 * walks its array in order, reusing a cached file or downloading it. It then calls the listener
 * with the decoded bitmap or, on failure, the launcher icon. The listener runs on the pool thread,
 * so code that touches views must post to the UI thread itself.
 */
package welvonix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import cn.com.veltavia.flow.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader_Thread {
 
     protected static final String TAG = "kuanzheng";
     private Context context;
     private ImageLoaderListener_Thread listener;
     /**
      * Twice the core count, for example 8 threads on 4 cores; each loadBitmap call holds one
      * thread for its whole array, so up to that many calls download at once while URLs within a
      * call go one after another.
      */
     private ExecutorService executorService = Executors.newFixedThreadPool( Runtime.getRuntime().availableProcessors() * 2 );
 
     
     /**
      * An inner, non-static class, so each instance keeps a reference to its ImageLoader_Thread.
      */
     class ImageObject
     {
         String mUrl;
         Bitmap mBitmap;
         
         ImageObject(String url, Bitmap bm)
         {
             mUrl = url;
             mBitmap = bm;
         }
     }
     
     public interface ImageLoaderListener_Thread
     {
         public void onLoadImage(String url, Bitmap bm);
     }
     
     /**
      * Neither argument is checked; a null context or listener throws at the first non-null URL,
      * which ends that task with no callbacks.
      */
     public ImageLoader_Thread(final Context context, ImageLoaderListener_Thread listener) {
         this.context = context;
         this.listener = listener;
     }
  
     
     /**
      * Returns at once; the array is read later on a pool thread, so changes the caller makes to
      * it before then are seen.
      */
     public void loadBitmap( final String[] imageUrl) {
     
         executorService.submit( new Runnable() {

             @Override
             public void run() {
                 FileOutputStream out = null;
                 InputStream ins = null;
                 String filename;
                 File theFile;
                 try
                 {
                     // A null array ends the task with no callbacks.
                     if ( imageUrl == null )
                     {
                         Log.i("YoumiDiyOfferWall", "Can't get iconurl from server");
                         return;
                     }
                     
                     for ( int i = 0; i < imageUrl.length; i++)
                     {
                         String strUrl = imageUrl[i];
                         Log.d(TAG,"imageUrl:" + strUrl);
                         // A null entry is skipped without a callback, unlike a failed download,
                         // which still gets the fallback icon.
                         if ( strUrl == null )
                         {
                             Log.i("YoumiDiyOfferWall", "iconurl[" + i + "] is null");
                             continue;
                         }
                         
                         filename = md5(strUrl);
                         theFile = context.getFileStreamPath(filename);
                         // A cached file is reused with no age check, and a null from decodeFile
                         // still reaches the listener.
                         if(theFile.exists()) {
                             listener.onLoadImage(strUrl, BitmapFactory.decodeFile(theFile.getPath()));
                             continue;
                         }
                         
                         try
                         {
                             URL url = new URL(strUrl);
                             HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                             connection.setDoInput(true);
                             connection.connect();
                     
                             if(connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                 out = new FileOutputStream(theFile);
                             
                             
                                 byte buf[] = new byte[1024];
                                 int size;
                                 ins = connection.getInputStream();
                                 while ( ( size = ins.read(buf) ) > 0 ) {
                                     out.write(buf, 0, size);
                                 }
                            
                                 // Closing flushes the file before decoding, and setting out to
                                 // null keeps the catch below from deleting a finished file.
                                 out.close();
                                 out = null;
                                 listener.onLoadImage(strUrl, BitmapFactory.decodeFile(theFile.getPath()));
                             }
                             else
                             {
                                 // A non-200 response falls back to the launcher icon, so each
                                 // non-null URL still gets a callback unless an exception other
                                 // than an I/O error occurs.
                                 listener.onLoadImage(strUrl, BitmapFactory.decodeResource( context.getResources(), R.drawable.ic_launcher));
                                 Log.i("YoumiDiyOfferWall", "item " + i + " failed to load icon" );
                             }
                         }
                         catch (IOException e)
                         {
                             // An I/O error on this entry: its partial file is deleted, so that it
                             // is not taken for a cached image later, and it falls back to the
                             // launcher icon as a non-200 response does; the next URLs still load.
                             e.printStackTrace();
                             if(out!=null)
                             {
                                 out.close();
                                 out = null;
                                 theFile.delete();
                             }
                             listener.onLoadImage(strUrl, BitmapFactory.decodeResource( context.getResources(), R.drawable.ic_launcher));
                         }
                     }         

                 }catch (Throwable e) {
                     // Any other exception ends the task, and the remaining URLs get no callback.
                     e.printStackTrace();
                 }finally{
                     // Closes whichever stream was left open by an exception that ended the task.
                     try{
                         if(out!=null)out.close();
                         if(ins!=null)ins.close();
                     }catch (Throwable e) {
                         e.printStackTrace();
                     }
                 }

             }
         });
     }
     
 
     /**
      * Same as ImageLoader_AsyncTask.md5, so both loaders name cache files alike: null for null or
      * empty input, otherwise 32 zero-padded lowercase hex digits.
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
     
}
