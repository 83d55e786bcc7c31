/*
 * Lets the user pick a birthday with a DatePicker that starts at 1 January 1980, keeps a Date
 * updated on every change, and returns it as the "Birthday" extra of the launching intent with
 * RESULT_OK when OK is tapped, then finishes.
 */
package com.pelbelia.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.pelbelia.BSActivity;
import com.pelbelia.R;

import java.util.Date;

public class SelectBirthday extends BSActivity implements
         DatePicker.OnDateChangedListener,
         View.OnClickListener {

    Button btnOK;
    DatePicker dpBirthday;
    Date date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_select_birthday);
        {
            btnOK = (Button) findViewById(R.id.btnOK);
            btnOK.setOnClickListener(this);
            dpBirthday = (DatePicker) findViewById(R.id.dpBirthday);
            dpBirthday.init(1980, 0, 1, this);
            // The shown date is the one returned until the picker is moved.
            onDateChanged(dpBirthday, dpBirthday.getYear(), dpBirthday.getMonth(), dpBirthday.getDayOfMonth());
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear,
            int dayOfMonth) {
        // Date counts years from 1900 and months from 0, as DatePicker does, so (1980, 0, 1)
        // becomes Date(80, 0, 1), which is 1 January 1980 at local midnight.
        date = new Date(year - 1900, monthOfYear, dayOfMonth);
    }

    @Override
    public void onClick(View v) {
        this.setResult(RESULT_OK, getIntent().putExtra("Birthday", date));
        finish();
    }
}
