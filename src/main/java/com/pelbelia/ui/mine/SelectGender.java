/*
 * Offers three gender choices; tapping one returns its code as the "Gender" extra of the launching
 * intent with RESULT_OK and finishes: female 0, male 1, unknown 2.
 */
package com.pelbelia.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelbelia.BSActivity;
import com.pelbelia.R;

public class SelectGender extends BSActivity implements View.OnClickListener {

    TextView tvGenderFeMale;
    TextView tvGenderMale;
    TextView tvGenderUnKnown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_select_gender);

        tvGenderFeMale = (TextView) findViewById(R.id.tvGenderFeMale);
        tvGenderFeMale.setOnClickListener(this);
        tvGenderMale = (TextView) findViewById(R.id.tvGenderMale);
        tvGenderMale.setOnClickListener(this);
        tvGenderUnKnown = (TextView) findViewById(R.id.tvGenderUnKnown);
        tvGenderUnKnown.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Starts at 0, so any id other than the three choices also returns the female code.
        int gender = 0;
        if (v.getId() == R.id.tvGenderFeMale)
            gender = 0;
        if (v.getId() == R.id.tvGenderMale)
            gender = 1;
        if (v.getId() == R.id.tvGenderUnKnown)
            gender = 2;
        this.setResult(RESULT_OK, getIntent().putExtra("Gender", gender));
        finish();
    }
}
