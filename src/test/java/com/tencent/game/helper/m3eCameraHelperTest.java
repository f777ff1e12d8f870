/*
 * Robolectric tests, run with native graphics, for picking or capturing a photo through
 * m3eCameraHelper and m3eCameraActivity and for the RGBA pixels handed to NativeGame. openScreen
 * asks the helper for a camera type, takes the activity start it recorded from RedGame and builds
 * that screen. answer replies to the screen's pending request and expects the screen to finish.
 * picture and rotated write solid-colour files with a chosen EXIF orientation, and gainedSize
 * checks the single cameraOnGainData call and returns its size. Results are expected to be fitted
 * into 320x470 with the aspect ratio kept, and rotation is applied after scaling.
 */
package com.tencent.game.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.tencent.peng.GameHost;
import com.tencent.peng.MediaStoreProvider;
import com.tencent.peng.R;
import com.tencent.peng.RedGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import nativegame.NativeGame;

/** J12: camera and album flows through m3eCameraHelper as RedGame initialises it (screen 320x470). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class m3eCameraHelperTest {
    private RedGame game;
    private m3eCameraHelper camera;

    @Before
    public void launch() {
        game = GameHost.launch();
        // The tests use the helper instance that RedGame set up during launch rather than building
        // their own.
        camera = m3eCameraHelper.getInstance();
    }

    /** Writes a w x h picture of one colour, as a gallery or camera app would. */
    private static File picture(File file, int w, int h, String format) throws Exception {
        // Parent directories are created so callers can name files in folders that may not exist
        // yet, such as the capture target.
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // gainedSize later reads this colour back as the bytes FF 33 66, followed by alpha
                // FF.
                image.setRGB(x, y, 0xFF3366);
            }
        }
        // The format name chooses the encoder: png for the album picks, jpg wherever an EXIF
        // orientation must be written afterwards.
        ImageIO.write(image, format, file);
        return file;
    }

    private static File rotated(File jpeg, int orientation) throws Exception {
        // Only the orientation tag is rewritten, in place, so the same JPEG file is returned to
        // the caller.
        ExifInterface exif = new ExifInterface(jpeg.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return jpeg;
    }

    /** The size of the one picture the native game received, as "w x h". */
    private static String gainedSize() {
        List<NativeGame.Call> gained = NativeGame.calls("cameraOnGainData");
        // Each flow must send exactly one picture, so callers clear NativeGame between flows.
        assertEquals(1, gained.size());
        int w = (int) gained.get(0).args[1];
        int h = (int) gained.get(0).args[2];
        byte[] rgba = (byte[]) gained.get(0).args[0];
        // There are four bytes per pixel, so a 320x160 result must carry 320*160*4 = 204800 bytes.
        assertEquals(w * h * 4, rgba.length);
        // The first pixel must read FF, 33, 66, FF, which shows the order is RGBA and that scaling
        // kept the colour.
        assertArrayEquals(new byte[]{(byte) 0xFF, 0x33, 0x66, (byte) 0xFF}, java.util.Arrays.copyOf(rgba, 4));
        return w + "x" + h;
    }

    /** Starts the camera screen the helper asked for. */
    private ActivityController<m3eCameraActivity> openScreen(int type) {
        camera.openCamera(type);
        // The helper starts m3eCameraActivity from the game activity, and the test reads that
        // request from RedGame's shadow instead of launching it for real.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(m3eCameraActivity.class.getName(), started.getComponent().getClassName());
        // Native calls made while opening are dropped here, so later checks see only what the
        // screen itself sends.
        NativeGame.clear();
        // setup runs the screen through create, start and resume; by the time it returns, the pick
        // or capture request has been started.
        return Robolectric.buildActivity(m3eCameraActivity.class, started).setup();
    }

    private static void answer(m3eCameraActivity screen, String action, int result, Intent data) {
        // Takes the request that the screen made for a result, checks its action, and delivers the
        // given result code and data back to it.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        shadowOf(screen).receiveResult(request.intent, result, data);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void albumPickReachesTheNativeGameScaledAsRgba() throws Exception {
        File photo = picture(new File(game.getCacheDir(), "pick.png"), 400, 200, "png");
        // Album pick through a file URI. A 400x200 picture at full height 470 would be 940 wide,
        // which is over 320, so the width is fitted: 320 x 200*320/400 = 320x160.
        answer(openScreen(m3eCameraHelper.CE_Album).get(), Intent.ACTION_PICK, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        assertEquals("320x160", gainedSize());

        // A content URI is resolved through the media store, where the newest row of
        // MediaStoreProvider supplies the DATA path of a 200x400 picture.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        MediaStoreProvider.newest.put(MediaStore.Images.Media.DATA, picture(new File(game.getCacheDir(), "tall.png"), 200, 400, "png").getPath());
        answer(openScreen(m3eCameraHelper.CE_Album).get(), Intent.ACTION_PICK, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // Scaling 200x400 to height 470 gives a width of 200*470/400 = 235, which fits within 320,
        // so the result is 235x470.
        assertEquals("235x470", gainedSize());
    }

    @Test
    public void cancelledPickOrCaptureIsDone() {
        // A cancelled pick and a cancelled capture each send only cameraOnDone, with no picture.
        answer(openScreen(m3eCameraHelper.CE_Album).get(), Intent.ACTION_PICK, Activity.RESULT_CANCELED, null);
        assertEquals("[cameraOnDone()]", NativeGame.calls().toString());
        answer(openScreen(m3eCameraHelper.CE_SysCam).get(), MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_CANCELED, null);
        assertEquals("[cameraOnDone()]", NativeGame.calls().toString());

        // a picked image whose provider answers no cursor
        answer(openScreen(m3eCameraHelper.CE_Album).get(), Intent.ACTION_PICK, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.example.gallery/images/1")));
        // When the provider gives no cursor, no picture is sent either, only cameraOnDone.
        assertEquals("[cameraOnDone()]", NativeGame.calls().toString());

        // no capture app to start
        shadowOf(game.getApplication()).checkActivities(true);
        // checkActivities(true) makes a start with no resolving app fail, so the screen finishes
        // during setup instead of waiting for a result.
        assertTrue(openScreen(m3eCameraHelper.CE_SysCam).get().isFinishing());
        assertEquals("[cameraOnDone()]", NativeGame.calls().toString());
    }

    @Test
    public void systemCameraWritesThePhotoAndItsRotationIsHonoured() throws Exception {
        m3eCameraActivity screen = openScreen(m3eCameraHelper.CE_SysCam).get();
        // peek leaves the request pending, so answer can still take it after the photo file is
        // written.
        Intent capture = shadowOf(screen).peekNextStartedActivityForResult().intent;
        File photo = camera.mPhotoFile;
        // The capture intent points the camera app at the helper's mPhotoFile through
        // EXTRA_OUTPUT.
        assertEquals(Uri.fromFile(photo), capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // photo.jpg is placed in the external files directory when the game reports an SD card,
        // and otherwise in the internal files directory.
        assertEquals(new File(game.isSDCardAvailable() ? game.getExternalFilesDir(null) : game.getFilesDir(), "photo.jpg"), photo);

        // The test plays the camera app: it writes a 400x200 JPEG tagged as rotated 90 degrees,
        // then returns no data, so the helper must read the file itself.
        rotated(picture(photo, 400, 200, "jpg"), ExifInterface.ORIENTATION_ROTATE_90);
        answer(screen, MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_OK, null);
        // 400x200 is first fitted to 320x160 and then turned to 160x320. Rotating first would have
        // given 235x470, so this result shows that rotation comes after scaling.
        assertEquals("160x320", gainedSize());
    }

    @Test
    public void scalingAndRotationRules() throws Exception {
        // The columns are width, height, EXIF orientation and expected size. Every row overwrites
        // the same rule.jpg.
        String[][] cases = {
                {"400", "200", "1", "320x160"},   // too wide at full height: fit the width
                {"200", "400", "1", "235x470"},   // fits at full height
                {"400", "200", "3", "320x160"},   // 180 degrees keeps the size
                {"400", "200", "8", "160x320"},   // 270 degrees swaps it
                {"400", "200", "2", "320x160"},   // a flip is not turned
        };
        for (String[] c : cases) {
            NativeGame.clear();
            File jpeg = rotated(picture(new File(game.getCacheDir(), "rule.jpg"), Integer.parseInt(c[0]),
                    Integer.parseInt(c[1]), "jpg"), Integer.parseInt(c[2]));
            // parseFile is called directly, without the screen, and must send one cameraOnGainData
            // for each file.
            camera.parseFile(jpeg.getPath());
            assertEquals(c[3], gainedSize());
        }
        NativeGame.clear();
        // A path with no file behind it sends nothing at all, not even cameraOnDone.
        camera.parseFile(new File(game.getCacheDir(), "none.jpg").getPath());
        assertTrue(NativeGame.calls().isEmpty());
    }

    @Test
    public void samsungModelsUseTheScreensOwnCamera() {
        // the host plays the shutter sound as any sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // The Build fields are static finals, so they are set by reflection. With this
        // manufacturer and model the helper is expected to turn down the system camera app.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "GT-I9505");
        assertFalse(camera.supprotSysCamApp());
        // The screen then shows its own SurfaceView preview instead of starting a capture app.
        ActivityController<m3eCameraActivity> controller = openScreen(m3eCameraHelper.CE_SysCam);
        m3eCameraActivity screen = controller.get();
        assertTrue(screen.findViewById(R.id.m3e_camera_surfaceview) instanceof android.view.SurfaceView);
        // The shutter stays hidden until surfaceCreated, which the test calls by hand with the
        // screen's holder.
        assertEquals(View.GONE, screen.findViewById(R.id.camera_btn_takephoto).getVisibility());

        screen.surfaceCreated(screen.mSurfaceHolder);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.camera_btn_takephoto).getVisibility());
        // After a shot the use button appears. Cancel hides it again and shows the shutter for
        // another try.
        takeAndFocus(screen);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.camera_btn_usephoto).getVisibility());
        screen.findViewById(R.id.camera_btn_cancel).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.camera_btn_usephoto).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.camera_btn_takephoto).getVisibility());
        takeAndFocus(screen);
        // Using the photo finishes the screen; tearing the screen down is then expected to report
        // only cameraOnDone.
        screen.findViewById(R.id.camera_btn_usephoto).performClick();
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
        // the host's camera hands over no image data, so there was no picture to send
        assertEquals("[cameraOnDone()]", NativeGame.calls().toString());
        NativeGame.clear();

        // left without a used photo
        openScreen(m3eCameraHelper.CE_SysCam).pause().stop().destroy();
        // Tearing down a screen on which no photo was used also reports cameraOnDone exactly once.
        assertEquals("[cameraOnDone()]", NativeGame.calls().toString());
    }

    /** Taps the shutter and lets the camera report its focus, as far as Robolectric's camera goes. */
    private static void takeAndFocus(m3eCameraActivity screen) {
        screen.findViewById(R.id.camera_btn_takephoto).performClick();
        // Robolectric's camera does not focus by itself, so the autofocus callback is invoked by
        // hand to move the screen past the shot.
        shadowOf(screen.mCamera).invokeAutoFocusCallback(true, screen.mCamera);
    }

    @Test
    public void albumSaveAvailabilityAndUnknownTypes() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // inserted is static and shared, so it is cleared before this test counts its rows.
        MediaStoreProvider.inserted.clear();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        camera.Save2Album(png.toByteArray(), png.size());
        camera.Save2Album(null, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // A 4x4 PNG is saved and a null buffer is passed as well. After the looper idles, only one
        // row exists, named photo, so the null call inserts nothing.
        assertEquals(1, MediaStoreProvider.inserted.size());
        assertEquals("photo", MediaStoreProvider.inserted.get(0).getAsString(MediaStore.Images.Media.DISPLAY_NAME));

        // When no app resolves the pick or capture intent, both types report that they are
        // unavailable.
        assertFalse(camera.wasCamAvalible(m3eCameraHelper.CE_Album));
        assertFalse(camera.wasCamAvalible(m3eCameraHelper.CE_SysCam));
        // Registers one fake activity for each intent so the package manager resolves them, which
        // makes the album and system camera types report available.
        for (Intent intent : new Intent[]{new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE)}) {
            ResolveInfo app = new ResolveInfo();
            app.activityInfo = new ActivityInfo();
            app.activityInfo.packageName = "com.example.gallery";
            app.activityInfo.name = "Picker";
            shadowOf(game.getPackageManager()).addResolveInfoForIntent(intent, app);
        }
        assertTrue(camera.wasCamAvalible(m3eCameraHelper.CE_Album));
        assertTrue(camera.wasCamAvalible(m3eCameraHelper.CE_SysCam));
        // CE_BackCam stays unavailable even after registration, and opening CE_FrontCam starts no
        // activity at all.
        assertFalse(camera.wasCamAvalible(m3eCameraHelper.CE_BackCam));

        camera.openCamera(m3eCameraHelper.CE_FrontCam);
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
