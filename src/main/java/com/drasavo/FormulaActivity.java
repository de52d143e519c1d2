/*
 * Shows the static activity_formula layout and has no behaviour of its own.
 */
package com.drasavo;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class FormulaActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formula);
    }
}
