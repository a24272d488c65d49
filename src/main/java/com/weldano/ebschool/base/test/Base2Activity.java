package com.weldano.ebschool.base.test;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plain AppCompat screen for tool activities that set their own content view.
 */
public class Base2Activity extends AppCompatActivity {
}
