package com.ralvalor.mediaconvergence.mine;

import static com.ralvalor.mediaconvergence.Ui.click;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.apiservice.LoginService;
import com.ralvalor.mediaconvergence.common.network.ApiClient;

import com.yalantis.ucrop.UCrop;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** What the Mine screens' tests share: typing, a user's profile on the stand-in, and a picture picked as a user does. */
final class Screens {

    /**
     * This class has only static helpers and no instances.
     */
    private Screens() {
    }

    /** Types into a CommonEditLayout's field, or into an EditText. */
    static void type(View field, String text) {
        // For a CommonEditLayout the field is its et_content child. A view that is neither an
        // EditText nor holds et_content gives null here, so setText throws.
        EditText edit = field instanceof EditText ? (EditText) field : field.findViewById(R.id.et_content);
        edit.setText(text);
    }

    /** The user's profile as the stand-in gives it to the logged-in user (0: that user). */
    static JSONObject user(int userId) throws JSONException {
        // blockingFirst blocks the calling thread until the server answers.
        return ApiClient.create(LoginService.class).obtainUserInfo(userId).blockingFirst().getJSONObject("user");
    }

    /**
     * Picks a picture as a user does: the avatar tap's UploadImageDialog, "album", the gallery's
     * answer (a JPEG the test writes), then UCrop's answer with the crop at the picker's destination.
     */
    static void pickPicture(Activity activity, int avatarId) throws IOException {
        click(activity.findViewById(avatarId));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_album));
        // A real file in the app's cache dir, so the gallery's answer points at something
        // readable.
        File picture = new File(activity.getCacheDir(), "gallery.jpg");
        // A 16x16 RGB image with no alpha channel, which ImageIO's JPEG writer accepts.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The crop request exists only after the gallery result is delivered, so the order of
        // these steps matters.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        Uri cropped = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // No crop actually runs. The picture is copied to the output URI the app chose, so the app
        // finds a file there.
        Files.copy(picture.toPath(), new File(cropped.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
    }
}
