package com.example.androidnative;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

// Launch activity that immediately starts the Unity activity YCSdk.
public class MainPermissionActivity extends Activity   {

    @Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

	// This activity is not finished, so it stays under YCSdk in the back stack.
	Intent swapTo = new Intent(this, YCSdk.class);
	startActivity(swapTo);
}
}
