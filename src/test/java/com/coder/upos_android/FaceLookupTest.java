package com.coder.upos_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.coder.upos_android.model.User;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Face lookup on the home screen: FaceCaptureActivity's picture is uploaded and its member opened. */
public class FaceLookupTest extends AppTestBase {

    /** What FaceCaptureActivity returns: RESULT_OK data with the path of the picture it saved. */
    Intent picture(Activity activity, String bytes) throws Exception {
        // The picture is written to a faces folder under the app's external pictures directory,
        // and its path goes back as the file_path extra; the result code is given separately to
        // receiveResult.
        File dir = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "faces");
        // Files.write does not create missing parent folders, so the folder is made first.
        dir.mkdirs();
        File file = new File(dir, "face.jpg");
        // The file holds the given text's ASCII bytes rather than an image.
        Files.write(file.toPath(), bytes.getBytes(StandardCharsets.US_ASCII));
        return new Intent().putExtra("file_path", file.getAbsolutePath());
    }

    @Test
    public void theCapturedFaceFindsItsMemberAndOpensPointManagement() throws Exception {
        // On a Face shop the home screen shows the face search button and hides point management.
        loginAs("Face");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.faceSearchButton).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.managePointButton).getVisibility());

        main.findViewById(R.id.faceSearchButton).performClick();
        // Face search starts FaceCaptureActivity for a result; its intent is kept so the result
        // can be delivered against that same request.
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(FaceCaptureActivity.class.getName(), capture.getComponent().getClassName());
        FaceCaptureActivity camera = Robolectric.buildActivity(FaceCaptureActivity.class, capture).setup().get();
        assertNotNull(camera.findViewById(R.id.cameraView));
        // It asks for the camera permission through Dexter's screen.
        assertEquals("com.karumi.dexter.DexterActivity",
                shadowOf(camera).peekNextStartedActivity().getComponent().getClassName());
        // Clears the permission screen's intent so it does not stay queued on the camera screen;
        // the close button then finishes the camera screen.
        shadowOf(camera).clearNextStartedActivities();
        camera.findViewById(R.id.closeButton).performClick();
        assertTrue(camera.isFinishing());

        // Member 1's stored face.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, picture(main, "upos-face-1"));
        // Delivering the result makes the home screen post the picture to /api/users/faces and
        // open PointManageActivity for the member found, here member 1.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PointManageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, ((User) next.getSerializableExtra("user")).getUserIdx());
        assertNotNull(lastRequest("POST /api/users/faces"));
    }

    @Test
    public void onBioTheFaceButtonTakesThePinButtonsPlaceAndAnUnknownFaceShowsTheServersMessage() throws Exception {
        // On a Bio shop the face button replaces the PIN search button, and point management stays
        // visible.
        loginAs("Bio");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.faceSearchButton).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.pwdSearchBtn).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.managePointButton).getVisibility());

        main.findViewById(R.id.faceSearchButton).performClick();
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        // A face that matches no member opens nothing and ends in a toast, which is read once it
        // appears.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, picture(main, "nobody's face"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("얼굴이 일치하는 회원이 없습니다.", ShadowToast.getTextOfLatestToast());
    }
}
