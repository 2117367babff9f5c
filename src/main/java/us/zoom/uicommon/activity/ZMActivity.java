package us.zoom.uicommon.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's base activity; dialogs and sheets that need a ZMActivity host run on it.
 */
public class ZMActivity extends AppCompatActivity {
}
