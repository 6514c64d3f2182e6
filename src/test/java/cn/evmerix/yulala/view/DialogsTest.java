/*
 * Checks NiceAlertDialog and NiceBottomSheetDialog in an empty AppCompatActivity: text and
 * buttons, and the window attributes each dialog applies, including after the activity is
 * recreated. Each test idles the main looper after show or recreate, because fragment transactions
 * and dialog creation run as posted main-thread work.
 */
package cn.evmerix.yulala.view;

import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import cn.evmerix.base.util.DensityUtil;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.dialog.NiceBottomSheetDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The dialogs of the tree: NiceAlertDialog's message and buttons, the bottom sheet's window layout.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void alertShowsItsMessageAndConfirms() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        NiceAlertDialog alert = new NiceAlertDialog().setTitle("提示").setMessage("确认删除吗？")
                .setConfirmButton("删除", dialog -> dialog.dismiss());
        alert.show(activity.getSupportFragmentManager());
        ShadowLooper.idleMainLooper();
        assertEquals("提示", ((TextView) alert.getContentView().findViewById(R.id.title)).getText().toString());
        assertEquals("确认删除吗？", ((TextView) alert.getContentView().findViewById(R.id.content)).getText().toString());
        // The right button is the confirm button; its listener dismisses the dialog, so the
        // fragment is no longer added once the looper runs.
        alert.getContentView().findViewById(R.id.right).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(alert.isAdded());
    }

    @Test
    public void alertKeepsItsWindowSettingsWhenRecreated() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        NiceAlertDialog alert = new NiceAlertDialog();
        alert.setDimAmount(0.3f).setGravityBottom(true).setDialogCancelable(false);
        alert.show(controller.get().getSupportFragmentManager());
        ShadowLooper.idleMainLooper();
        // Recreate destroys the activity and restores the dialog fragment from saved state as a
        // new instance. The dim, gravity and cancelable settings therefore have to survive through
        // that state, not through the old object.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        // The restored dialog is the only fragment in the new activity's manager.
        BaseNiceDialog restored = (BaseNiceDialog) controller.get().getSupportFragmentManager().getFragments().get(0);
        WindowManager.LayoutParams params = restored.getDialog().getWindow().getAttributes();
        assertEquals(0.3f, params.dimAmount, 0.001f);
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertFalse(restored.isCancelable());
    }

    @Test
    public void bottomSheetAppliesItsHeightDimAndAlpha() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        NiceBottomSheetDialog sheet = new NiceBottomSheetDialog().setLayoutResId(R.layout.dialog_recharge);
        sheet.setHeight(300).setDimAmount(0.2f).setAlpha(0.9f);
        // attachTo shows the sheet in the given fragment manager.
        sheet.attachTo(activity.getSupportFragmentManager());
        ShadowLooper.idleMainLooper();
        WindowManager.LayoutParams params = sheet.getDialog().getWindow().getAttributes();
        // setHeight takes dp, and the window height is that value converted to pixels for the
        // activity's density.
        assertEquals((int) DensityUtil.dp2px(300, activity), params.height);
        assertEquals(0.2f, params.dimAmount, 0.001f);
        assertEquals(0.9f, params.alpha, 0.001f);
    }
}
