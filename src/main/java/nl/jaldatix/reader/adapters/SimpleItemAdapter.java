/*
 * Binds a list of SimpleItem values to rows that show a title and a description. ViewSettings
 * holds the layout, the two view IDs and two optional callbacks, one that builds the row and one
 * for row clicks. getView asks ViewSettings for a row view, fills both text views, then wires the
 * click callback if one is set.
 */
package nl.jaldatix.reader.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import nl.jaldatix.reader.objects.SimpleItem;

public class SimpleItemAdapter<T> extends ArrayAdapter<T> {
    public interface OnClickListener {
        void onClick(View clickedView, int position, SimpleItem titledesc);
    }

    /**
     * The adapter keeps this object by reference, so changes made through its setters apply to
     * rows built after the change.
     */
    public static class ViewSettings {
        public interface OnLayoutInflateListener {
            View onInflate(Context context, View convertView, ViewGroup parent, int position, SimpleItem titledesc);
        }

        public ViewSettings(int layoutID, int titleID, int descID) {
            this.LayoutResource = layoutID;
            this.TitleID = titleID;
            this.DescriptionID = descID;
        }

        protected int LayoutResource;
        protected int TitleID;
        protected int DescriptionID;
        protected OnLayoutInflateListener OnLayoutInflateListener;
        protected OnClickListener OnClickListener;

        /**
         * Without an inflate listener, a fresh row is inflated from LayoutResource and convertView
         * is ignored. With one, the listener decides whether to reuse convertView, and it must
         * return a view that contains TitleID and DescriptionID.
         */
        public View getLayoutResource(Context _context, View convertView, ViewGroup parent, int position, SimpleItem titledesc) {
            LayoutInflater layoutInflator = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(OnLayoutInflateListener == null)
                return layoutInflator.inflate(LayoutResource, parent, false);
            else
                return OnLayoutInflateListener.onInflate(_context, convertView, parent, position, titledesc);
        }

        public void setOnLayoutInflateListener(OnLayoutInflateListener cb){
            this.OnLayoutInflateListener = cb;
        }

        public void setOnClickListener(OnClickListener cb)
        {
            this.OnClickListener = cb;
        }

        public void setLayoutResource(int layoutid)
        {
            this.LayoutResource = layoutid;
        }
    }

    private List<T> _values;
    private ViewSettings _resource;
    private Context _context;

    public SimpleItemAdapter(Context context, ViewSettings resource, List<T> values) {
        // ArrayAdapter keeps this layout id, but rows come from the overridden getView, which asks
        // ViewSettings for its current layout each time.
        super(context, resource.LayoutResource, values);
        this._resource = resource;
        this._context = context;
        this._values = values;
    }

    public ViewSettings getViewSettings(){
        return this._resource;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Each value is cast to SimpleItem whatever T is, so every value in the list must be a
        // SimpleItem or a ClassCastException is thrown.
        final SimpleItem titledesc = (SimpleItem) this._values.get(position);

        View rowView = _resource.getLayoutResource(_context, convertView, parent, position, titledesc);

        TextView titleTextView = (TextView) rowView.findViewById(_resource.TitleID);
        titleTextView.setText(titledesc.Title);

        TextView descTextView = (TextView) rowView.findViewById(_resource.DescriptionID);
        descTextView.setText(titledesc.Description);

        // When no callback is set, no listener is attached here. When one is set, it receives the
        // clicked view, the row's position and its SimpleItem.
        if(_resource.OnClickListener != null)
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _resource.OnClickListener.onClick(v, position, titledesc);
                }
            });
        return rowView;
    }
}
