/*
 * Edits a free-text or password field of the picker model. onCreate reads the field from the
 * arguments and takes the hosting activity as the model. onViewCreated finds the text box and
 * switches it to masked input for Password fields. It then prefills the box from the stored
 * value's text. Save stores the typed text as a String, hides the soft keyboard and pops the
 * fragment off the back stack.
 */
package com.zenretia.app.pickers.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zenretia.app.R;
import com.zenretia.app.base.enums.StructureDataType;
import com.zenretia.app.base.fragments.ZenreTiaFragment;
import com.zenretia.app.base.models.structure.StructureData;
import com.zenretia.app.pickers.interfaces.PickerInterface;

public class TextPickerFragment extends ZenreTiaFragment {

    public static TextPickerFragment newInstance(StructureData data) {
        TextPickerFragment f = new TextPickerFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        f.setArguments(args);

        return f;
    }

    private EditText input;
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
        if (container != null) return inflater.inflate(R.layout.zenretia_picker_text, null);
        return null;
    }

    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		input = (EditText) view.findViewById(R.id.input);

		view.findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The text is stored even when empty, so saving a blank box writes an empty string
				// rather than null.
				model.set(data.getKey(), input.getEditableText().toString());

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);

                getFragmentManager().popBackStack();
			}
		});

		if (data.getType() == StructureDataType.Password) {
			// The text class and password variation flags are combined so that typed characters
			// are masked.
			input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}

		// Any non-null stored value is shown through toString, so non-String values appear as
		// their text form.
		if (model.get(key) != null) {
			input.setText(model.get(key).toString());
		}
	}

}
