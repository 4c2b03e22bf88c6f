package com.zenretia.app.pickers.fragments;

import android.view.View;
import android.widget.ListView;

import com.zenretia.app.pickers.interfaces.PickerInterface;
import com.zenretia.app.species.fragments.FishSpeciesFragment;
import com.zenretia.app.species.models.FishModel;

/**
 * Species list in picker mode: a tapped fish is handed to the hosting picker under "mfmFish"
 * instead of opening its details. Search works as in the species list.
 */
public class FishSpeciesPickerFragment extends FishSpeciesFragment {

    public static FishSpeciesPickerFragment newInstance() {
        return new FishSpeciesPickerFragment();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        FishModel fish = (FishModel) l.getItemAtPosition(position);
        ((PickerInterface) getActivity()).set("mfmFish", fish);
    }
}
