package com.synotec.shiftercalendar.activities;

import androidx.appcompat.app.AppCompatActivity;

public class GoogleCalendar extends AppCompatActivity {
}
