/*
 * Drives the profile screens through Robolectric as a user would: it taps views, fills dialogs and
 * delivers activity results, while a GatewayServer records what reaches it. Each test starts from
 * logIn, which registers a random mobile, logs it in on the gateway and sets UserUtil's user from
 * the gateway's answer; stop shuts the gateway down afterwards. Requests finish off the main
 * thread, so checks go through await. await idles the main looper and polls until a condition
 * holds on either the app's UserUtil user or the gateway's user record. pickSchool, fillAndSubmit,
 * cropAndUpload and crop each run one multi-screen step that several tests share.
 */
package com.weldano.ebschool.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lordavan.efamily.launcher.api.client.NatureClient;
import com.weldano.ebschool.R;
import com.weldano.ebschool.response.LoginRsp;
import com.weldano.ebschool.response.UserUtil;
import com.weldano.ebschool.tools.photo.clipImage.ClipImageActivity;
import com.weldano.ebschool.view.activity.ecard.ECardActivity;
import com.weldano.ebschool.view.activity.ecardedit.ECardEditActivity;
import com.weldano.ebschool.view.activity.personalconfirm.PersonalInfoConfirmActivity;
import com.weldano.ebschool.view.activity.personalconfirmNew.ConfirmActivity;
import com.weldano.ebschool.view.activity.personinfo.PersonalInfoActivity;
import com.weldano.ebschool.view.activity.syncInfo.SycnInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubs.device.CameraActivity;
import stubs.gateway.AccountOperations;
import stubs.gateway.Accounts;
import stubs.gateway.GatewayServer;
import stubs.gateway.ProfileOperations;

/** The profile screens driven as a user, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels, as a phone decodes them
public class ProfileJobsTest {
    private GatewayServer gateway;
    /**
     * Gateway module holding users and logins; logIn creates and logs in the test user through it.
     */
    private Accounts accounts;
    /**
     * The gateway's record of the test user. Tests read its fields after each request and expect
     * them to show what was saved.
     */
    private JSONObject user;

    @Before
    public void logIn() throws Exception {
        gateway = GatewayServer.start(0).useAsGateway();
        // Files the gateway saves go under the app's cache dir. avatarPixel reads the uploaded
        // avatars back from there through files().
        gateway.setFilesDir(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gateway"));
        accounts = gateway.module(Accounts.class);
        // An 11-digit mobile starting 139 with a random eight-digit tail from 10000000 to
        // 99999998, so each test gets a fresh user.
        user = accounts.userByMobile("139" + (10000000 + (int) (Math.random() * 89999999)), true);
        accounts.login(user);
        NatureClient.INSTANCE.getInstance(); // built by the first request, as on the phone
        UserUtil.setUser(JSON.parseObject(Accounts.userAnswer(user).toJSONString(), LoginRsp.class));
    }

    @After
    public void stop() {
        gateway.stop();
    }

    @Test
    public void personalInfoSavesNicknameSignatureAndAvatars() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the screen opens, as the avatar steps below go through the camera and the
        // gallery.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        click(info, R.id.name_layout);
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("修改昵称", ((TextView) edit.findViewById(R.id.title)).getText().toString());
        ((EditText) edit.findViewById(R.id.et)).setText("小星星");
        edit.findViewById(R.id.confirm).performClick();
        // The app's user is polled rather than read once, because the save request completes off
        // the main thread. Once it matches, the gateway record and the screen label must match as
        // well.
        await(() -> "小星星".equals(UserUtil.getUser().getNickName()));
        assertEquals("小星星", user.getString("nickName"));
        assertEquals("小星星", text(info, R.id.nick_name_tv));

        click(info, R.id.singn_layout);
        Dialog signature = ShadowDialog.getLatestDialog();
        ((EditText) signature.findViewById(R.id.signature_et)).setText("好好学习");
        signature.findViewById(R.id.confirm).performClick();
        await(() -> "好好学习".equals(UserUtil.getUser().getPersonSignature()));
        assertEquals("好好学习", user.getString("personSignature"));

        // gallery -> crop -> upload
        click(info, R.id.click_head);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.photo).performClick();
        // Idles so the sheet's click handler has started the pick before the shadow is asked for
        // it.
        idle();
        ShadowActivity shadow = shadowOf(info);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(app.getCacheDir(), "gallery.jpg");
        writeImage(picked);
        // The gallery's answer is simulated by sending back a file Uri of a PNG written to the
        // cache, with RESULT_OK.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The gallery result opens the crop screen; cropAndUpload completes it and returns the
        // address the gateway then holds.
        String fromGallery = cropAndUpload(shadow, "");

        // camera -> crop -> upload
        click(info, R.id.click_head);
        // The same sheet dialog is tapped again, this time on its camera entry.
        sheet.findViewById(R.id.camera).performClick();
        idle();
        Intent capture = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera screen is given a one-colour scene, so the uploaded avatar's centre can be
        // checked against that colour below.
        CameraActivity.setScene(1200, 900, 0xff2ea05a);
        // Built from a copy of the capture intent so it sees the extras the app put on it; it must
        // end with RESULT_OK.
        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class, new Intent(capture)).setup();
        assertEquals(Activity.RESULT_OK, shadowOf(camera.get()).getResultCode());
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        // The gallery upload's address is passed in, so this step waits for the avatar to change
        // away from it.
        String fromCamera = cropAndUpload(shadow, fromGallery);
        int shot = avatarPixel(fromCamera); // the JPEG shot's colour, within rounding
        // The expected 0x2e and 0xa0 are Color.red and Color.green of the scene colour 0xff2ea05a.
        assertEquals(0x2e, Color.red(shot), 3);
        assertEquals(0xa0, Color.green(shot), 3);

        // a default avatar the gateway ships is downloaded and uploaded
        click(info, R.id.click_head);
        // The same sheet's list of defaults fills once the gateway answers. The test therefore
        // waits for three items and at least one laid-out row before tapping the first.
        RecyclerView defaults = sheet.findViewById(R.id.recyclerview);
        await(() -> defaults.getAdapter().getItemCount() == 3 && defaults.getChildCount() > 0);
        defaults.getChildAt(0).performClick();
        await(() -> !fromCamera.equals(user.getString("avatar")));
        // The new avatar's centre must be exactly 0xff3b7dd8, with no tolerance as there is for
        // the camera shot.
        assertEquals(0xff3b7dd8, avatarPixel(user.getString("avatar")));
        // Matching by prefix also catches PersonalInfoActivity's nested and anonymous classes,
        // such as PersonalInfoActivity$1. The test so waits until no live thread is running any of
        // their code.
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> Arrays.stream(t.getStackTrace())
                .anyMatch(f -> f.getClassName().startsWith(PersonalInfoActivity.class.getName())))); // its download thread has ended
    }

    /** Crops the picture the crop screen was opened with, and waits for it to become the avatar. */
    private String cropAndUpload(ShadowActivity shadow, String before) throws Exception {
        // The crop screen's intent is the next for-result start recorded on the profile screen,
        // and its result goes straight back to that screen.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(crop, Activity.RESULT_OK, crop(crop));
        // Waits for the gateway's avatar to differ from the address it had before this step; the
        // new one must sit under the gateway's /files/avatar/u path.
        await(() -> !before.equals(user.getString("avatar")));
        String uploaded = user.getString("avatar");
        assertTrue(uploaded.startsWith(gateway.getBaseUrl() + "/files/avatar/u"));
        // The app's own user is awaited separately from the gateway record. The address is
        // returned so the next step can use it as its before value.
        await(() -> uploaded.equals(UserUtil.getUser().getAvatar()));
        return uploaded;
    }

    /** Crops on the crop screen that intent opens, and returns the screen's result. */
    private static Intent crop(Intent crop) throws Exception {
        ActivityController<ClipImageActivity> clip = Robolectric.buildActivity(ClipImageActivity.class, crop).setup();
        // The first child of clipImageLayout is taken as the ImageView showing the picture. It has
        // no drawable until the picture has loaded.
        ImageView cropped = (ImageView) ((ViewGroup) clip.get().findViewById(R.id.clipImageLayout)).getChildAt(0);
        await(() -> cropped.getDrawable() != null); // compressed and turned upright
        clip.get().findViewById(R.id.okBtn).performClick();
        // Reads the result the OK tap set on the crop screen; the caller delivers that Intent to
        // the screen that started the crop.
        assertEquals(Activity.RESULT_OK, shadowOf(clip.get()).getResultCode());
        return shadowOf(clip.get()).getResultIntent();
    }

    @Test
    public void eachCropIsSavedWhereItsResultSays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File picture = new File(app.getCacheDir(), "card.jpg");
        writeImage(picture);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The first crop is started with an explicit save path next to the source picture.
        ClipImageActivity.startActivity(caller, picture.getPath(), new File(app.getCacheDir(), "card-crop.jpg").getPath(), 1, 1.0);
        String own = crop(shadowOf(caller).getNextStartedActivityForResult().intent).getStringExtra(ClipImageActivity.RESULT_PATH);
        // RESULT_PATH is appended as a plain string to the files dir, so the returned path is
        // expected to be relative to that dir and to begin with a separator.
        assertNotNull(BitmapFactory.decodeFile(app.getFilesDir() + own)); // read as the caller reads it
        ClipImageActivity.startActivity(caller, picture.getPath(), 1, 1.0); // no save path of its own
        String plain = crop(shadowOf(caller).getNextStartedActivityForResult().intent).getStringExtra(ClipImageActivity.RESULT_PATH);
        // The crop started without a save path of its own must land at a different path, and that
        // file must decode as an image too.
        assertNotEquals(own, plain);
        assertNotNull(BitmapFactory.decodeFile(app.getFilesDir() + plain));
    }

    /** The middle pixel of the avatar picture the gateway holds at that address. */
    private int avatarPixel(String address) {
        // Everything from avatar/ onward in the address is resolved under the gateway's files dir;
        // e.g. base + /files/avatar/u7.jpg is read from files()/avatar/u7.jpg. A missing avatar/
        // makes substring throw, and a file that does not decode gives a null bitmap.
        Bitmap avatar = BitmapFactory.decodeFile(new File(files(), address.substring(address.indexOf("avatar/"))).getPath());
        return avatar.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2);
    }

    @Test
    public void identityVerificationConfirmsTheUser() throws Exception {
        PersonalInfoConfirmActivity screen = Robolectric.buildActivity(PersonalInfoConfirmActivity.class).setup().get();
        // The query is only part of the name; pickSchool taps the row whose full name matches.
        pickSchool(screen, R.id.check_bt, "师范", "星河师范学院");
        fillAndSubmit(screen, "赵一", "2022015");
        // The app's authStatus turning "2" shows that the verification went through, and authName
        // and roleId are checked once it has.
        await(() -> "2".equals(UserUtil.getUser().getAuthStatus()));
        assertEquals("赵一", UserUtil.getUser().getAuthName());
        assertEquals("2", UserUtil.getUser().getRoleId());
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the result alert must close the screen.
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void identityMismatchOffersTheAppeal() throws Exception {
        PersonalInfoConfirmActivity screen = Robolectric.buildActivity(PersonalInfoConfirmActivity.class).setup().get();
        pickSchool(screen, R.id.check_bt, "星河", "星河大学");
        // This name and number are expected to fail the gateway's check for this school, so a
        // mismatch alert comes up instead of verification.
        fillAndSubmit(screen, "张三", "2023001");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog mismatch = ShadowAlertDialog.getLatestAlertDialog();
        // The alert's positive button opens the appeal dialog with a free-text field.
        mismatch.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Dialog appeal = ShadowDialog.getLatestDialog();
        ((EditText) appeal.findViewById(R.id.signature_et)).setText("我是张三，学号2023001");
        appeal.findViewById(R.id.confirm).performClick();
        ProfileOperations profile = gateway.module(ProfileOperations.class);
        // The screen finishing marks the appeal as sent, so the newest report can be read after
        // it.
        await(screen::isFinishing);
        JSONObject report = profile.reports().get(profile.reports().size() - 1);
        assertEquals("张三", report.getString("username"));
        assertEquals("10001", report.getString("schoolNumber"));
        // The gateway record keeps authStatus "1": sending an appeal does not verify the user.
        assertEquals("1", user.getString("authStatus"));
    }

    @Test
    public void identityFormWithEmptyNameSendsNothing() throws Exception {
        PersonalInfoConfirmActivity screen = Robolectric.buildActivity(PersonalInfoConfirmActivity.class).setup().get();
        Thread.sleep(700);
        click(screen, R.id.next_bt);
        // Validation stops on the missing name, and the gateway record keeps authStatus "1".
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        assertEquals("1", user.getString("authStatus"));
    }

    @Test
    public void schoolSearchFindsASchoolTypedInFull() throws Exception {
        // Typing the full name must find the school as well, on both screens that use the search
        // dialog, each with its own opener id.
        pickSchool(Robolectric.buildActivity(PersonalInfoConfirmActivity.class).setup().get(), R.id.check_bt, "星河师范学院", "星河师范学院");
        pickSchool(Robolectric.buildActivity(SycnInfoActivity.class).setup().get(), R.id.check_school, "星河大学", "星河大学");
    }

    @Test
    public void confirmScreenShowsTheVerifiedUserAndSendsAnAppeal() throws Exception {
        // Set on the gateway record before the screen opens, so the screen shows these values once
        // it has loaded the user.
        user.put("authName", "王小红");
        user.put("authNumber", "2023002");
        user.put("roleId", "2");
        user.put("schoolId", "1");
        user.put("authStatus", "2");
        ConfirmActivity screen = Robolectric.buildActivity(ConfirmActivity.class).setup().get();
        await(() -> "王小红".equals(text(screen, R.id.authName_tv)));
        assertEquals("2023002", text(screen, R.id.authNumber_tv));
        assertEquals("学生学号", text(screen, R.id.type_name_tv));
        click(screen, R.id.shensu_bt);
        Dialog appeal = ShadowDialog.getLatestDialog();
        ((EditText) appeal.findViewById(R.id.signature_et)).setText("学号有误");
        appeal.findViewById(R.id.confirm).performClick();
        await(screen::isFinishing);
        ProfileOperations profile = gateway.module(ProfileOperations.class);
        // The appeal report carries the number the screen showed.
        assertEquals("2023002", profile.reports().get(profile.reports().size() - 1).getString("userNumber"));
    }

    @Test
    public void campusPointsBindAndSync() throws Exception {
        SycnInfoActivity screen = Robolectric.buildActivity(SycnInfoActivity.class).setup().get();
        // Before binding, the first panel showA_ll is visible. After the bind, showB_ll must show
        // the gateway's name, point and credit values.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.showA_ll).getVisibility());
        pickSchool(screen, R.id.check_school, "星河", "星河大学");
        ((EditText) screen.findViewById(R.id.user_name_et)).setText("张小明");
        ((EditText) screen.findViewById(R.id.user_number_et)).setText("2023001");
        ((EditText) screen.findViewById(R.id.identityCardLastSix_et)).setText("12345X");
        click(screen, R.id.submit_bt);
        await(() -> "860".equals(text(screen, R.id.student_point)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.showB_ll).getVisibility());
        assertEquals("张小明", text(screen, R.id.student_name));
        assertEquals("12.5", text(screen, R.id.student_credit));
        // The bind also changes UserUtil's flag from the app's point of view.
        assertEquals(1, UserUtil.getIsXqbUser());
    }

    @Test
    public void electronicCardsAddEditDelete() throws Exception {
        ActivityController<ECardActivity> list = Robolectric.buildActivity(ECardActivity.class).setup();
        ECardActivity cards = list.get();
        View refresh = cards.findViewById(R.id.refreshLayout);
        await(() -> refresh.getVisibility() == View.GONE); // empty-card page instead of the list

        click(cards, R.id.next_bt);
        ECardEditActivity add = Robolectric.buildActivity(ECardEditActivity.class,
                shadowOf(cards).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.card_name_et)).setText("借书证");
        ((EditText) add.findViewById(R.id.card_card_et)).setText("L-0001");
        // The counters show typed lengths: three characters in the card name and six in "L-0001".
        assertEquals("3", text(add, R.id.name_num_tv));
        assertEquals("6", text(add, R.id.card_num_tv));
        click(add, R.id.submit_bt);
        await(add::isFinishing);

        // Pausing and resuming the list screen brings it back in front after the editor; the list
        // must then show the new card.
        list.pause().resume();
        RecyclerView recy = cards.findViewById(R.id.recy);
        await(() -> refresh.getVisibility() == View.VISIBLE && recy.getChildCount() == 1);
        // Tapping the row opens the editor on that card, prefilled with its name.
        recy.getChildAt(0).performClick();
        ECardEditActivity edit = Robolectric.buildActivity(ECardEditActivity.class,
                shadowOf(cards).getNextStartedActivity()).setup().get();
        assertEquals("借书证", ((EditText) edit.findViewById(R.id.card_name_et)).getText().toString());
        ((EditText) edit.findViewById(R.id.card_card_et)).setText("L-0002");
        click(edit, R.id.submit_bt);
        await(edit::isFinishing);

        list.pause().resume();
        await(() -> recy.getChildCount() == 1 && "L-0002".equals(text(recy.getChildAt(0), R.id.card_num)));
        // Deleting the only card and confirming the alert must return the screen to the empty
        // page.
        recy.getChildAt(0).findViewById(R.id.img_del).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> refresh.getVisibility() == View.GONE);
    }

    /**
     * Opens the search dialog with opener, types query until rows appear, and taps the row whose
     * name equals name. It then checks that the dialog has closed and that the screen shows the
     * school; if no row matches, the dialog stays open and the assertion fails.
     */
    private void pickSchool(Activity screen, int opener, String query, String name) throws Exception {
        click(screen, opener);
        Dialog search = ShadowDialog.getLatestDialog();
        RecyclerView found = search.findViewById(R.id.recy_dialog);
        await(() -> { // typed again until the school list has arrived
            if (found.getChildCount() > 0) {
                return true;
            }
            ((EditText) search.findViewById(R.id.et_searchtext_search)).setText(query);
            return false;
        });
        for (int i = 0; i < found.getChildCount(); i++) {
            if (name.equals(text(found.getChildAt(i), R.id.name))) {
                found.getChildAt(i).performClick();
            }
        }
        assertFalse(search.isShowing());
        assertEquals(name, text(screen, R.id.school_name_tv));
    }

    /**
     * Fills in the name and number and requests a code. It polls for the code the gateway recorded
     * for the user's mobile under "500", because the send runs off the main thread, then types
     * that code and taps next.
     */
    private void fillAndSubmit(Activity screen, String name, String number) throws Exception {
        ((EditText) screen.findViewById(R.id.name_et)).setText(name);
        ((EditText) screen.findViewById(R.id.user_number_et)).setText(number);
        click(screen, R.id.sendCode_tv);
        AccountOperations sms = gateway.module(AccountOperations.class);
        await(() -> sms.sentCode(user.getString("mobile"), "500") != null); // the SMS arrives
        ((EditText) screen.findViewById(R.id.verify_et)).setText(sms.sentCode(user.getString("mobile"), "500"));
        click(screen, R.id.next_bt);
    }

    private File files() {
        return gateway.getFilesDir();
    }

    private static void writeImage(File file) throws Exception {
        // Parent dirs are created first so the stream can open; the picture is 64 by 48, filled
        // with one colour and saved as PNG.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void click(Activity activity, int id) {
        // Idles after the click so handlers posted to the main looper have run before the test
        // looks.
        activity.findViewById(id).performClick();
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (requests run on Schedulers.io()). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Ten-second deadline. The condition is tested after each idle and before the deadline
        // check, so it gets one last check before the failure.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }
}
