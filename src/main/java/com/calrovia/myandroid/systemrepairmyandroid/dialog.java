/*
 * An activity that only sets the same alertdialog_custom_view layout that MainActivity's history
 * dialog inflates, with no behaviour of its own.
 */
package com.calrovia.myandroid.systemrepairmyandroid;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class dialog extends AppCompatActivity {

    TextView textView_log;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alertdialog_custom_view);


    }
}
