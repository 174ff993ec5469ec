/*
 * Tests androidnativepopup's input dialog while YCSdk runs: a second OnShow dismisses the first
 * dialog, and the field starts with the given text. Confirm closes the dialog and sends the edited
 * text to GameManager.OnInputResult, and cancel closes it without sending.
 */
package com.example.androidnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class androidnativepopupTest {

    @Test
    public void confirmSendsTheTextToUnityAndCancelSendsNothing() {
        // Only the running YCSdk matters here; the returned controller is not used.
        YCSdkTest.launch();
        androidnativepopup popup = new androidnativepopup();
        popup.OnShow("first");
        Dialog first = ShadowDialog.getLatestDialog();
        popup.OnShow("hello");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Opening a second popup must dismiss the first rather than stack both.
        assertFalse(first.isShowing());
        assertTrue(dialog.isShowing());
        EditText field = dialog.findViewById(R.id.inputtext);
        assertEquals("hello", field.getText().toString());

        field.setText("typed");
        dialog.findViewById(R.id.confirmbtn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("GameManager.OnInputResult typed"), YCSdkTest.unity());

        popup.OnShow("again");
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.canelbtn).performClick();
        assertFalse(dialog.isShowing());
        // The count stays at the one confirm message, so cancel sent nothing.
        assertEquals(1, YCSdkTest.unity().size());
    }
}
