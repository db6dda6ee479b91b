package com.synotec.shiftercalendar;

import androidx.appcompat.app.AppCompatActivity;

public class RecibeAlarma extends AppCompatActivity {
}
