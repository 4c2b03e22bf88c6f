/*
 * Abstract BaseAdapter whose count and items come straight from a provider. The constructor
 * registers the adapter as that provider's listener, so the provider can call loadedData once its
 * content is available. Subclasses supply the item views and decide how to react to loaded data.
 */
package com.zenretia.app.base.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenretia.app.base.interfaces.ZenreTiaProviderInterface;
import com.zenretia.app.base.providers.ZenreTiaProvider;

abstract public class ZenreTiaProviderAdapter<Provider extends ZenreTiaProvider> extends BaseAdapter implements ZenreTiaProviderInterface {

    protected Provider m_provider;
    protected Context m_context;

    public ZenreTiaProviderAdapter(Context context, Provider provider) {
        super();
        m_context = context;
        m_provider = provider;
        // setListener is called on the provider here, so a null provider throws
        // NullPointerException at construction.
        provider.setListener(this);
    }

    public Provider getProvider() {
        return m_provider;
    }

    abstract public void loadedData();

    abstract public View getView(int position, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        return m_provider.numberOfItems();
    }

    @Override
    public Object getItem(int position) {
        return m_provider.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's hashCode, so equal items share an id, and a null item throws here.
        return m_provider.getItem(position).hashCode();
    }

}
