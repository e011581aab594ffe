/*
 * Downloads an image over HTTP with the Apache HttpClient and decodes it into a Bitmap, returning
 * null on any failure.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class BitmapUtils {

    private static Bitmap.CompressFormat mFormat = Bitmap.CompressFormat.PNG;

    public static Bitmap downloadBitmap(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpGet httpRequest = new HttpGet(url.toURI());

            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response = httpclient
                    .execute(httpRequest);

            HttpEntity entity = response.getEntity();
            // BufferedHttpEntity reads the whole response body into memory, so decoding works from
            // that copy.
            BufferedHttpEntity bufferedEntity = new BufferedHttpEntity(entity);
            InputStream input = bufferedEntity.getContent();

            // Any response body is decoded; one that isn't image data makes decodeStream return
            // null.
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            // The client's connections are released only after decoding, once the buffered body is
            // no longer read.
            httpclient.getConnectionManager().shutdown();

            return bitmap;

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("BitmapUtils", "getImageFromWeb()--->Exception : "
                    + ex.getMessage());
            // Every exception, including one thrown for network use on Android's main thread, ends
            // here as a null result.
            return null;
        }
    }
}
