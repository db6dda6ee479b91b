package com.synotec.shiftercalendar.activities;

import androidx.appcompat.app.AppCompatActivity;

public class Settings extends AppCompatActivity {
}
