/*
 * Shows the about screen: when created, it only inflates the about-app layout as its content view.
 */
package in.priradex.groupsforwhatsapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class AboutAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);
    }
}
