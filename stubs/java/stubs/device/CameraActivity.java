// Stand-in for the device's camera app (the activity that answers MediaStore.ACTION_IMAGE_CAPTURE):
// a shot is a picture of the scene in front of it (a JPEG of the given size, in the given colour),
// written to the EXTRA_OUTPUT address the caller gave, after which it returns RESULT_OK.
package stubs.device;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.OutputStream;

public class CameraActivity extends Activity {
    private static int sceneWidth = 1200;
    private static int sceneHeight = 900;
    private static int sceneColor = Color.rgb(90, 140, 200);

    /** What is in front of the camera. */
    public static void setScene(int width, int height, int color) {
        sceneWidth = width;
        sceneHeight = height;
        sceneColor = color;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap shot = Bitmap.createBitmap(sceneWidth, sceneHeight, Bitmap.Config.ARGB_8888);
        shot.eraseColor(sceneColor);
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 100, out);
            setResult(RESULT_OK);
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
