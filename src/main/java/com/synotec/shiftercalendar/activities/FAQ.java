package com.synotec.shiftercalendar.activities;

import androidx.appcompat.app.AppCompatActivity;

public class FAQ extends AppCompatActivity {
}
