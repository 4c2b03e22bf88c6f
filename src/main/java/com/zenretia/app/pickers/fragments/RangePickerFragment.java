/*
 * Edits a numeric range field. The picker view is built in code from the field definition and
 * inserted as the first child of the inflated layout. On save, precision decides the stored type:
 * above zero stores a Double, and otherwise an Integer. The picker is then popped off the back
 * stack. On open, it is prefilled only from an Integer or Double already held by the model.
 */
package com.zenretia.app.pickers.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenretia.app.R;
import com.zenretia.app.base.fragments.ZenreTiaFragment;
import com.zenretia.app.base.models.structure.StructureRangeData;
import com.zenretia.app.pickers.interfaces.PickerInterface;
import com.zenretia.app.pickers.views.RangePickerView;

public class RangePickerFragment extends ZenreTiaFragment {

    public static RangePickerFragment newInstance(StructureRangeData data) {
        RangePickerFragment f = new RangePickerFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        f.setArguments(args);

        return f;
    }

    private RangePickerView input;
    private String key;
    private PickerInterface model;
    private StructureRangeData data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        data = (StructureRangeData) getArguments().getSerializable("data");
        key = data.getKey();
        model = (PickerInterface) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container != null) return inflater.inflate(R.layout.zenretia_picker_range, null);
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A fresh RangePickerView is created from the field data each time the view is created,
        // rather than declared in the layout.
        input = new RangePickerView(getActivity(), data);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        input.setGravity(Gravity.CENTER);

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
        // Index 0 places the picker ahead of the layout's existing children, filling the space
        // given by params.
        layout.addView(input, 0, params);

        view.findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Precision above zero saves a Double, and zero or less saves an Integer. The type
                // read back at the prefill below therefore follows the field's units.
                if (data.getUnits().getPrecision() > 0) {
                    model.set(data.getKey(), input.getDoubleValue());
                } else {
                    model.set(data.getKey(), input.getIntValue());
                }

                getFragmentManager().popBackStack();

            }
        });

        // Only Integer and Double values are restored. Null or any other type leaves the picker at
        // its default.
        if (model.get(key) != null && (model.get(key) instanceof Integer))
            input.setValue(((Integer) model.get(key)).intValue());
        else if (model.get(key) != null && (model.get(key) instanceof Double))
            input.setValue(((Double) model.get(key)).doubleValue());

    }
}
