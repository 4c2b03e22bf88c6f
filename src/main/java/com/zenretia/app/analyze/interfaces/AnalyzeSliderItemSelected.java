/*
 * Callback that receives the AnalyzeGraphModel chosen from a slider.
 */
package com.zenretia.app.analyze.interfaces;

import com.zenretia.app.analyze.models.AnalyzeGraphModel;

public interface AnalyzeSliderItemSelected {
	void onAnalyzeSliderItemSelected(AnalyzeGraphModel item);
}
