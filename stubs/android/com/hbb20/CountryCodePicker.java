package com.hbb20;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

/**
 * Stand-in for the CountryCodePicker library (not served here for the support library): a
 * spinner of countries with their calling codes; India, the events' country, comes first.
 */
public class CountryCodePicker extends Spinner {
    private static final String[][] COUNTRIES = {
            {"India", "91"}, {"Germany", "49"}, {"USA", "1"}, {"China", "86"}, {"Japan", "81"},
            {"France", "33"}, {"Italy", "39"}, {"Switzerland", "41"}, {"United Kingdom", "44"},
            {"South Korea", "82"}, {"Singapore", "65"}, {"Netherlands", "31"}};

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        String[] labels = new String[COUNTRIES.length];
        for (int i = 0; i < COUNTRIES.length; i++) {
            labels[i] = "+" + COUNTRIES[i][1] + " " + COUNTRIES[i][0];
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    /** The calling code of the chosen country, without "+", e.g. "91". */
    public String getSelectedCountryCode() {
        return COUNTRIES[Math.max(0, getSelectedItemPosition())][1];
    }
}
