/*
 * Edits a time field stored as an "HH:mm" string. onCreate reads the field and takes the hosting
 * activity as the model. onViewCreated sets the picker's 12- or 24-hour display from the device
 * setting and prefills it from the stored string. It also wires the save button. Save writes the
 * padded hour and minute back, hides the soft keyboard and pops the fragment off the back stack.
 */
package com.zenretia.app.pickers.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.zenretia.app.R;
import com.zenretia.app.base.fragments.ZenreTiaFragment;
import com.zenretia.app.base.models.structure.StructureData;
import com.zenretia.app.pickers.interfaces.PickerInterface;

import java.util.Locale;

import org.holoeverywhere.widget.TimePicker;

public class TimePickerFragment extends ZenreTiaFragment {

    public static TimePickerFragment newInstance(StructureData data) {
        TimePickerFragment f = new TimePickerFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        f.setArguments(args);

        return f;
    }

    private TimePicker input;
    private String key;
    private PickerInterface model;
    private StructureData data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        data = (StructureData) getArguments().getSerializable("data");
        key = data.getKey();
        model = (PickerInterface) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container != null) return inflater.inflate(R.layout.zenretia_picker_time, null);
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        input = (TimePicker) view.findViewById(R.id.time_picker);
        // Blocking descendant focus keeps the picker's inner fields from taking focus.
        input.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        // This only changes how the picker displays hours; the saved string is built from
        // getCurrentHour either way.
        input.setIs24HourView(DateFormat.is24HourFormat(getActivity()));

        view.findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both parts are padded to two digits; for example, hour 9 and minute 5 give
                // "09:05".
                String time = String.format(Locale.US, "%02d:%02d", input.getCurrentHour(), input.getCurrentMinute());
                model.set(data.getKey(), time);

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);

                getFragmentManager().popBackStack();
            }
        });

        if (model.get(key) != null) {
            // The value must split into exactly two parts on ":"; other shapes leave the picker
            // unchanged. Unpadded parts such as "9:5" still parse, but non-numeric parts make
            // parseInt throw.
            String[] split = model.get(key).toString().split(":");

            if (split.length == 2) {
                input.setCurrentHour(Integer.parseInt(split[0]));
                input.setCurrentMinute(Integer.parseInt(split[1]));
            }
        }
    }
}
