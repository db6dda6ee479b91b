package com.synotec.shiftercalendar.activities;

import androidx.appcompat.app.AppCompatActivity;

public class SupportUs extends AppCompatActivity {
}
