/*
 * Abstract provider-backed adapter that also carries a caption and an integer index, both fixed at
 * construction; when its provider reports loaded data it asks attached views to redraw.
 */
package com.zenretia.app.base.adapters;

import android.content.Context;

import com.zenretia.app.base.providers.ZenreTiaProvider;

abstract public class DetailSectionAdapter<Provider extends ZenreTiaProvider> extends ZenreTiaProviderAdapter<Provider> {

    private int index;
    private String caption;

    public DetailSectionAdapter(Context context, int index, String caption, Provider provider) {
        super(context, provider);

        this.caption = caption;
        this.index = index;
    }

    public String getCaption() {
        return caption;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public void loadedData() {
        // Any view bound to this adapter re-reads getCount and getItem from the provider after
        // this call.
        this.notifyDataSetChanged();
    }

}
