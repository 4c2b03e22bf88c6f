/*
 * Edits a date field of the picker model through a date picker. onCreate reads the field from the
 * fragment arguments and takes the hosting activity as the model. onViewCreated fills the picker
 * from the stored "yyyy-mm-dd" string and wires the save button. On save, the chosen date is
 * written back in that same format, the soft keyboard is hidden and the fragment is popped off the
 * back stack.
 */
package com.zenretia.app.pickers.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.zenretia.app.R;
import com.zenretia.app.base.fragments.ZenreTiaFragment;
import com.zenretia.app.base.models.structure.StructureData;
import com.zenretia.app.pickers.interfaces.PickerInterface;

import java.util.Locale;

import org.holoeverywhere.widget.DatePicker;

public class DatePickerFragment extends ZenreTiaFragment {

    public static DatePickerFragment newInstance(StructureData data) {
        DatePickerFragment f = new DatePickerFragment();
        Bundle args = new Bundle();
        // Passing the field as a serializable argument lets it be restored when the fragment is
        // recreated.
        args.putSerializable("data", data);
        f.setArguments(args);

        return f;
    }

    private DatePicker input;
    private String key;
    private PickerInterface model;
    private StructureData data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        data = (StructureData) getArguments().getSerializable("data");
        key = data.getKey();
        // The hosting activity must implement PickerInterface, or this cast throws.
        model = (PickerInterface) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container no view is returned, and the framework then skips onViewCreated.
        if (container != null) return inflater.inflate(R.layout.zenretia_picker_date, null);
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        input = (DatePicker) view.findViewById(R.id.date_picker);
        // Blocking descendant focus keeps the picker's inner fields from taking focus.
        input.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

        view.findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Picker months are zero-based, so one is added. For example, month index 0 and
                // day 7 give "-01-07", with the year padded to four digits.
                String date = String.format(Locale.US, "%04d-%02d-%02d", input.getYear(), input.getMonth() + 1, input.getDayOfMonth());
                model.set(data.getKey(), date);

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);

                getFragmentManager().popBackStack();
            }
        });

        if (model.get(key) != null) {
            // Only a value with exactly three dash-separated parts is loaded, with the month
            // turned back to zero-based. Other shapes leave the picker at its default, and
            // non-numeric parts make parseInt throw.
            String[] split = model.get(key).toString().split("-");

            if (split.length == 3) {
                input.updateDate(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]));
            }
        }
    }
}
