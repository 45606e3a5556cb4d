/*
 * Supplies spinner rows, each an icon with a text label, and converts between drawable resource
 * ids and list positions. Two parallel static tables drive it: getView reads both at the same
 * index, and the two static converters search or index the id table. ProfileEditorActivity uses
 * positionFromImageId to preselect a row and imageIdFromPosition to turn a chosen row back into an
 * id.
 */
package com.galtatia.yapm.images;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.galtatia.yapm.R;

public class ImageAdapter extends BaseAdapter implements SpinnerAdapter {

    private LayoutInflater _inflater;
    private Context _context;

    /**
     * Must keep the same length and order as _imageNames, since getView reads both arrays at the
     * same position.
     */
    private static int _imageIds[] = {R.drawable.android, R.drawable.bicycle, R.drawable.car, R.drawable.exit, R.drawable.fcb,
    R.drawable.find, R.drawable.globe, R.drawable.home, R.drawable.meeting, R.drawable.office, R.drawable.phone, R.drawable.wheel};

    private static String[] _imageNames = {"android", "bicycle", "car", "exit", "fcb", "find", "globe", "home", "meeting", "office", "phone", "wheel"};

    public static int imageIdFromPosition(int pos)
    {
        // Position 0 fails the test and takes the fallback, which is _imageIds[0] anyway; a
        // negative or too-large position also returns that first icon.
        if (pos > 0 && pos < _imageIds.length) return _imageIds[pos];

        return R.drawable.android;
    }

    public static int positionFromImageId(int id)
    {
        // Stays 0 when the id is not in the table, so unknown ids map to the first row.
        int result = 0;

        for (int indx = 0, size = _imageIds.length; indx < size; ++indx)
            if (_imageIds[indx] == id)
            {
                result = indx;
                break;
            }

        return result;
    }

    public ImageAdapter(Context context) {
        this._context = context;
        _inflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return _imageIds.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is simply the boxed position; callers convert it with imageIdFromPosition.
        return new Integer(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // create a new View that defines the list item
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates a fresh row on every call and ignores convertView; BaseAdapter's
        // getDropDownView calls getView, so dropdown rows look the same.
        View row = this._inflater.inflate(R.layout.spinner_image_row, null);
        ImageView imageView = (ImageView) row.findViewById(R.id.imageSpinner);
        imageView.setImageResource(ImageAdapter._imageIds[position]);

        TextView textView = (TextView) row.findViewById(R.id.imageName);
        textView.setText(ImageAdapter._imageNames[position]);

        return row;
    }
}
