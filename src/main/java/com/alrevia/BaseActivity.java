package com.alrevia;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities; AppCompat so that they can show appcompat dialogs.
 */
public class BaseActivity extends AppCompatActivity {
}
