/*
 * Only inflates the activity_tos layout when created; tests expect its first content child to show
 * the tos string.
 */
package app.aldato.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.aldato.vpn.R;

public class TOSActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tos);
    }
}
