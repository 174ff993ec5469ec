/*
 * Unity activity offering a native text-input dialog. Unity calls OnShow with the starting text;
 * on the UI thread any open dialog is dismissed and DoInitDialg builds a fresh one. Its Confirm
 * button sends the text to the Unity object GameManager through OnInputResult, while Cancel and
 * closing the keyboard only dismiss it. mDialog is shared by all these paths and set to null on
 * every dismissal, so each show needs a new build.
 */
package com.example.androidnative;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class androidnativepopup extends UnityPlayerActivity {

    private Dialog mDialog = null;
    private String inputStrData = "";
    private EditText et = null;
    private Button confirmbtn = null;
    private Button canelbtn = null;

    View  activityRootView = null;
    private boolean isCanHide = false;

    public static void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    private void DoInitDialg(){
        // The dialog belongs to the current Unity activity, which may be a different activity from
        // this instance.
        mDialog = new Dialog(UnityPlayer.currentActivity, R.style.ime_dialog);
        if (mDialog != null) {
            mDialog.setContentView(R.layout.activity_imepopup);
            // ADJUST_RESIZE lets the keyboard shrink the visible frame, which the layout listener
            // below measures.
            mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            et = mDialog.findViewById(R.id.inputtext);
            // NO_EXTRACT_UI stops the full-screen landscape editor from covering the dialog.
            et.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NONE);

            confirmbtn = mDialog.findViewById(R.id.confirmbtn);
            canelbtn = mDialog.findViewById(R.id.canelbtn);

            confirmbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inputStrData = et.getText().toString();
                    // The text goes to Unity before the dialog closes; an untouched empty field
                    // still sends.
                    UnityPlayer.UnitySendMessage("GameManager","OnInputResult",inputStrData);
                    if (mDialog != null) {
                        HideKeyboard(et);
                        mDialog.dismiss();
                        mDialog = null;
                    }
                }
            });

            canelbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel sends nothing to Unity.
                    inputStrData = "";
                    if (mDialog != null) {
                        HideKeyboard(et);
                        mDialog.dismiss();
                        mDialog = null;
                    }
                }
            });

            activityRootView = mDialog.findViewById(R.id.layout_et);
            if(activityRootView != null)
            {
                activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        //r will be populated with the coordinates of your view that area still visible.
                        Rect r = new Rect();
                        activityRootView.getWindowVisibleDisplayFrame(r);
                        // This is the height hidden below the visible frame: a root of 1920 with a
                        // visible bottom of 1100 gives 820, above the 200 px threshold, so the
                        // keyboard counts as shown; when the keyboard hides, the difference drops
                        // back under 200.
                        int heightDiff = activityRootView.getRootView().getHeight() - r.bottom;
                        if(heightDiff > 200)
                        {
                            isCanHide = true;
                        }else
                            {
                                // Dismisses only after the keyboard has been seen open, so layout
                                // passes before it appears don't close the dialog.
                                if(isCanHide)
                                {
                                    isCanHide = false;
                                    // Closing the keyboard closes the dialog without sending any
                                    // text to Unity.
                                    mDialog.dismiss();
                                    mDialog = null;
                                }
                            }

                    }
                });
            }

        }
    }

    public void InitSdk() {

    }

    public void OnShow(String strData)
    {
        // Stored before posting because the runnable reads it when it runs.
        inputStrData = strData;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                if(mDialog != null)
                {
                    mDialog.dismiss();
                    mDialog = null;
                }

                DoInitDialg();
                if(mDialog != null)
                {
                    // Cleared so the new dialog waits for its own keyboard before dismissing
                    // itself.
                    isCanHide = false;
                    mDialog.show();
                    if (et != null) {
                        et.setText(inputStrData);
                        // Places the cursor at the end of the preset text.
                        et.setSelection(et.getText().toString().length());
                    }
                }
            }
        });

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when its activity is destroyed leaks its window.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

}
