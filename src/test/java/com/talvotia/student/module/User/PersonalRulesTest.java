/*
 * Checks single rules behind the personal screens: the phone mask, the media-size format, the
 * grade label and picker position, avatar downsampling, and finishing the activity stack.
 * Screen-level rules are driven after editing the logged-in user in Realm with setUser, and the
 * rest call the utility classes directly. click and find come from PersonalJobsTest.
 */
package com.talvotia.student.module.User;

import static com.talvotia.student.TestSupport.*;
import static com.talvotia.student.module.User.PersonalJobsTest.click;
import static com.talvotia.student.module.User.PersonalJobsTest.find;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ListView;
import android.widget.TextView;

import com.talvotia.student.MainActivity;
import com.talvotia.student.R;
import com.talvotia.student.model.Entry.User;
import com.talvotia.student.module.AboutUsActivity;
import com.talvotia.student.utils.ActivityStackManager;
import com.talvotia.student.utils.Formatter;
import com.talvotia.student.utils.ImageUtils;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PersonalRulesTest {
    @Before
    public void setUp() {
        // The stub server is started for every test, though only some log in.
        server();
    }

    @Test
    public void phoneMaskHidesTheMiddleFourOfElevenDigitsOnly() {
        logIn();
        // For 13912345678 the fourth to seventh digits are replaced, giving 139****5678; a
        // five-digit number is not masked at all.
        assertEquals("139****5678", settingsPhone("13912345678"));
        assertEquals("12345", settingsPhone("12345"));
    }

    @Test
    public void mediaSizeIsWholeKilobytesBelowAMegabyteThenWholeMegabytes() {
        // Sizes are truncated, not rounded: 1023 bytes is 0KB, 1024×1024−1 is 1023KB, and
        // 3×1024×1024−1 is 2MB, not 3MB.
        assertEquals("0KB", Formatter.formatMediaSize(1023));
        assertEquals("1023KB", Formatter.formatMediaSize(1024 * 1024 - 1));
        assertEquals("1MB", Formatter.formatMediaSize(1024 * 1024));
        assertEquals("2MB", Formatter.formatMediaSize(3 * 1024 * 1024 - 1));
    }

    @Test
    public void gradeNumberIsItsTextAndThePickerStartsOnIt() {
        logIn();
        assertEquals("六年级", gradeShownFor(6));
        ListView picker = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, null);
        // Grade 6 puts the check at position 5, so the picker position is the grade minus one.
        assertEquals(5, picker.getCheckedItemPosition());
    }

    @Test
    public void avatarImageIsSampledDownByTheSmallerRatioToFourEightyByEightHundred() throws Exception {
        // The smaller of width/480 and height/800 decides the sampling. For 1000×1600 that is
        // min(2.08, 2) = 2, giving 500×800; for 2000×1600 it is min(4.17, 2) = 2, giving 1000×800;
        // for 400×900 it is min(0.83, 1.125), below 1, so the size is unchanged.
        assertArrayEquals(new int[]{500, 800}, encodedSize(1000, 1600));
        assertArrayEquals(new int[]{1000, 800}, encodedSize(2000, 1600));
        assertArrayEquals(new int[]{400, 900}, encodedSize(400, 900));
    }

    @Test
    public void finishAllActivityFinishesTheOpenScreensOnly() {
        Activity first = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // This one is destroyed before the call, so it is expected to be gone from the stack
        // rather than finished again.
        Activity closed = Robolectric.buildActivity(AboutUsActivity.class).setup().pause().stop().destroy().get();
        Activity second = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        ActivityStackManager.getAppManager().finishAllActivity();
        assertTrue(first.isFinishing() && second.isFinishing());
        assertFalse(closed.isFinishing());
    }

    private static String settingsPhone(String phone) {
        setUser(user -> user.cellphone = phone);
        // The settings screen is built after the change, so it reads the new number when it is
        // created.
        Activity settings = Robolectric.buildActivity(SettingCenterActivity.class).setup().get();
        return ((TextView) settings.findViewById(R.id.tv_setting_cellphone)).getText().toString();
    }

    private static String gradeShownFor(int grade) {
        setUser(user -> user.grade = grade);
        MainActivity main = start();
        click(main.findViewById(R.id.tab_user));
        PersonalFragment me = (PersonalFragment) top(top(main).getChildFragmentManager());
        // Clicking the grade row opens the picker dialog, which stays open so that the caller can
        // read its checked position.
        click(me.getView().findViewById(R.id.rl_me_class));
        return ((TextView) me.getView().findViewById(R.id.tv_me_grade)).getText().toString();
    }

    private static void setUser(Consumer<User> change) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // findFirst relies on logIn having stored a User; the change has to run inside a write
        // transaction before it is committed.
        change.accept(realm.where(User.class).findFirst());
        realm.commitTransaction();
        realm.close();
    }

    private static int[] encodedSize(int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), width + "x" + height + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file path goes in and Base64 comes out; decoding the compressed bytes back to a
        // bitmap gives the size that was actually encoded.
        byte[] jpeg = Base64.decode(ImageUtils.bitmapToString(file.getPath()), Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        return new int[]{bitmap.getWidth(), bitmap.getHeight()};
    }
}
