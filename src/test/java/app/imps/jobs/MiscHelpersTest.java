/*
 * Drives helper classes the way the app's screens call them: the animator fallback for a plain
 * drawable, picture loading and saving, the numeric keypad, the focus-moving PIN watcher, the
 * payee-list swipe callback, the stored device record, and the OTP sheet on the payee limit
 * screen. Each test builds its own host activity or screen through Robolectric, works it by
 * clicks, text or direct callback calls, and then checks view state, files, preferences or the
 * count of requests in sent. The one test that sets the shared user folder clears it again at its
 * end, so later tests do not inherit it.
 */
package app.imps.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.drawable.AnimatedDrawableHelper;
import app.drawable.InvalidatableView;
import app.imps.AppTestRunner;
import app.imps.adapters.PayeeListAdapter;
import app.imps.model.BeneficiaryInfo;
import app.imps.model.DeviceInfo;
import app.imps.unity.R;
import app.imps.utilities.AutoFocusWatcher;
import app.imps.utilities.ImageUtils;
import app.imps.utilities.SwipeItemCallback;
import app.imps.utilities.keyboard;

/** Caller classes (keypad, AutoFocusWatcher, PinDigitWatcher/ConfirmPinClickListener and others), each called as the screens call it. */
@RunWith(AppTestRunner.class)
public class MiscHelpersTest extends OnboardingSupport {

    /**
     * Builds a plain Activity through create, start and resume, so views made on it can take focus
     * and hand out input connections.
     */
    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void fallbackAnimatorFadesPlainIconInAndRedrawsView() {
        ColorDrawable icon = new ColorDrawable(Color.RED);
        // A one-element array is used because the lambda can only capture an effectively final
        // local, yet it must count redraws.
        int[] redraws = {0};
        InvalidatableView view = () -> redraws[0]++;
        List<Object> seen = new ArrayList<>();
        // The update listener records every animated value, so the test can compare how many
        // frames ran with how many redraws the view saw.
        android.animation.ValueAnimator animator = AnimatedDrawableHelper.INSTANCE.createAnimator(view, icon, a -> seen.add(a.getAnimatedValue()));
        animator.setDuration(100);
        animator.start();
        // Advances the main looper in 16 ms frames: 19 steps make 304 ms, about three times the
        // 100 ms duration, so the animator has surely finished.
        for (int t = 0; t < 300; t += 16) shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        // After the fade the plain icon must sit at full alpha, 255.
        assertEquals(255, icon.getAlpha());
        assertTrue(redraws[0] > 1);
        // Each frame that redrew the view also reached the listener, so the two counts must match.
        assertEquals(redraws[0], seen.size());
        // Tint is called on the same plain drawable with no assertion, so the test only needs it
        // to return without throwing.
        AnimatedDrawableHelper.INSTANCE.tint(icon, Color.BLUE);
    }

    @Test
    public void imageUtilsLoadsPictureWithinMaxSize() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // A camera picture of 1000x1300: taller than wide, but wider than 3:4.
        File file = new File(dir, "photo.jpg");
        // ImageIO writes a real 1000x1300 JPEG, since the test runs on the JVM where AWT is
        // available.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(1000, 1300, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", file);
        Bitmap loaded = ImageUtils.loadBitmap(file.getPath());
        // The loaded picture must fit 960x1280. Here 1300/1000 = 1.3 is below 4/3, so width
        // limits: scale 960/1000 = 0.96 gives 960x1248.
        assertTrue(loaded.getWidth() + "x" + loaded.getHeight(), loaded.getWidth() <= 960 && loaded.getHeight() <= 1280);
        // The aspect ratio must survive the scaling, within 0.02 of 1.3.
        assertEquals(1.3, loaded.getHeight() / (double) loaded.getWidth(), 0.02);
        assertEquals(960, loaded.getWidth());
    }

    @Test
    public void imageUtilsSavesAndDeletesProfilePicture() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Setting the user folder makes the path built below and the lookup inside deleteImage
        // point at the same "user1" directory.
        app.imps.model.UserSession.setUserFolder("user1");
        String folder = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + app.imps.model.UserSession.userFolder + "/";
        // Three bytes are written, so the saved file's length must be exactly 3.
        File saved = ImageUtils.saveImage(new byte[]{1, 2, 3}, null, folder, "profilePic");
        assertEquals(3, saved.length());
        // deleteImage gets only the context and the name, so it has to find the file through the
        // same user folder the save used.
        ImageUtils.deleteImage(context, "profilePic");
        assertTrue(!saved.exists());
        // Clears the shared user folder so later tests don't run against "user1".
        app.imps.model.UserSession.setUserFolder(null);
    }

    @Test
    public void keypadTypesAndDeletesInFieldAsLoginDoes() {
        Activity activity = host();
        EditText field = new EditText(activity);
        keyboard keyBoard = new keyboard(activity, null);
        // The keypad writes through the field's own input connection, just as a screen wires it to
        // its PIN field.
        keyBoard.setInputConnection(field.onCreateInputConnection(new EditorInfo()));
        keyBoard.findViewById(R.id.button_4).performClick();
        keyBoard.findViewById(R.id.button_2).performClick();
        keyBoard.findViewById(R.id.button_7).performClick();
        // Typing 4, 2, 7 gives "427"; delete removes the last character, leaving "42".
        keyBoard.findViewById(R.id.button_delete).performClick();
        assertEquals("42", field.getText().toString());
    }

    @Test
    public void autoFocusWatcherMovesFocusAlongPinBoxes() {
        Activity activity = host();
        FrameLayout root = new FrameLayout(activity);
        EditText first = new EditText(activity), second = new EditText(activity), third = new EditText(activity);
        root.addView(first);
        root.addView(second);
        root.addView(third);
        activity.setContentView(root);
        // As LoginSingle: each box moves on to the next when filled and back when emptied.
        second.addTextChangedListener(new AutoFocusWatcher(third, first));
        // Focus is placed on the middle box first, because the watcher moves focus on from the box
        // that is being typed into.
        second.requestFocus();
        // One character fills the box, so focus passes forward to the third box.
        second.setText("5");
        assertTrue(third.hasFocus());
        // Emptying the box sends focus back to the first box.
        second.setText("");
        assertTrue(first.hasFocus());
    }

    @Test
    public void swipeOnPayeeRowReachesListenerAndMovesOnlyItsCard() {
        Activity activity = host();
        List<BeneficiaryInfo> payees = new ArrayList<>();
        for (String name : new String[]{"Asha", "Ravi"}) {
            BeneficiaryInfo payee = new BeneficiaryInfo();
            payee.setName(name);
            payees.add(payee);
        }
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new PayeeListAdapter(activity, payees));
        activity.setContentView(list);
        // Measuring and laying the list out at 480x800 makes the RecyclerView bind its rows;
        // without it findViewHolderForAdapterPosition would find no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        int[] got = {-1, -1};
        // Drag directions are 0 and only LEFT swipes are allowed; the listener records the
        // direction and adapter position it is handed.
        SwipeItemCallback callback = new SwipeItemCallback(0, ItemTouchHelper.LEFT, (holder, direction, position) -> {
            got[0] = direction;
            got[1] = position;
        });
        new ItemTouchHelper(callback).attachToRecyclerView(list);
        // Takes the second row, adapter position 1, so a wrong position in the callback would show
        // up.
        PayeeListAdapter.PayeeHolder row = (PayeeListAdapter.PayeeHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals(ItemTouchHelper.LEFT, callback.getSwipeDirs(list, row));
        // Simulates an active swipe drawing at dX = -120.
        callback.onChildDraw(new Canvas(), list, row, -120f, 0f, ItemTouchHelper.ACTION_STATE_SWIPE, true);
        // Only the row's card follows the finger; the row's itemView must stay at 0, so the
        // callback translates the card rather than the whole row.
        assertEquals(-120f, row.cardView.getTranslationX(), 0f);
        assertEquals(0f, row.itemView.getTranslationX(), 0f);
        callback.onSwiped(row, ItemTouchHelper.LEFT);
        assertEquals(ItemTouchHelper.LEFT, got[0]);
        assertEquals(1, got[1]);
        // clearView must put the card back at translation 0 after the swipe ends.
        callback.clearView(list, row);
        assertEquals(0f, row.cardView.getTranslationX(), 0f);
    }

    @Test
    public void deviceRecordForHeadersDescribesThisPhone() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric's secure settings supply the Android id that the device record should read.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("SM-A515F");
        DeviceInfo.saveToPrefs(context);
        DeviceInfo device = DeviceInfo.loadFromPrefs(context);
        assertEquals("a1b2c3", device.getDeviceId());
        // Manufacturer "samsung" is capitalised and put before the model: "Samsung" + " " +
        // "SM-A515F".
        assertEquals("Samsung SM-A515F", device.getDeviceName());
        assertEquals("M", device.getChannel());
        assertEquals("android", device.getAppOs());
        assertNotNull(device.getAppVersion());

        // When the model already begins with the manufacturer, the name is the model alone,
        // "Samsung Galaxy", with no repeated prefix.
        ShadowBuild.setModel("Samsung Galaxy");
        ShadowBuild.setManufacturer("Samsung");
        DeviceInfo.saveToPrefs(context);
        assertEquals("Samsung Galaxy", DeviceInfo.loadFromPrefs(context).getDeviceName());
    }

    @Test
    public void pinDigitWatcherArmsConfirmThatSendsLimitUpdateWithOtp() throws Exception {
        BeneficiaryInfo payee = new BeneficiaryInfo();
        payee.setBenId("77");
        payee.setCountLimit("5");
        payee.setAmountLimit("10000");
        // The payee travels to the update screen as the "obj" extra, with a count limit of 5 and
        // an amount limit of 10000.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), app.imps.activities.ManagePayeeUpdate.class).putExtra("obj", payee);
        app.imps.activities.ManagePayeeUpdate screen = Robolectric.buildActivity(app.imps.activities.ManagePayeeUpdate.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.edtMaxAmountLimit)).setText("20000");
        // Raising the amount limit to 20000 and tapping Update sends one request.
        screen.findViewById(R.id.btnUpdate).performClick();
        assertEquals(1, sent.size());
        // A resend-OTP reply with response_code "1" makes the screen open the OTP sheet.
        screen.onResponse(new org.json.JSONObject().put("action", "resend_otp_beneficiary").put("response_code", "1")
                .put("response_message", "OTP sent"));
        idle();
        android.app.Dialog sheet = dialogWith(R.id.btn_confirmOTP);
        // Confirm does nothing until the sixth box is filled while it has focus.
        sheet.findViewById(R.id.btn_confirmOTP).performClick();
        assertEquals(1, sent.size());
        int[] boxes = {R.id.et_mpin_one, R.id.et_mpin_two, R.id.et_mpin_three, R.id.et_mpin_four, R.id.et_mpin_five, R.id.et_mpin_six};
        // Each box gets focus before its digit, because the watcher only arms confirm when the
        // sixth box is filled while focused.
        for (int i = 0; i < 6; i++) {
            EditText box = sheet.findViewById(boxes[i]);
            box.requestFocus();
            box.setText(String.valueOf(i + 1));
        }
        sheet.findViewById(R.id.btn_confirmOTP).performClick();
        // The second request is the limit update carrying the OTP, and sending it closes the
        // sheet.
        assertEquals(2, sent.size());
        assertTrue(!sheet.isShowing());
    }
}
