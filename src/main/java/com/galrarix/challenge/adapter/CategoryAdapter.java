/*
 * Feeds a spinner from a list of category items. getView serves the closed spinner and
 * getDropDownView serves the open list, and both delegate to initView, so both use one row layout
 * and one text rule.
 */
package com.galrarix.challenge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galrarix.challenge.R;
import com.galrarix.challenge.model.category.DataItem;

import java.util.ArrayList;

public class CategoryAdapter extends ArrayAdapter<DataItem> {


    /**
     * The resource id 0 is never used for inflation, because both view methods are overridden and
     * initView inflates its own row layout.
     */
    public CategoryAdapter(@NonNull Context context, ArrayList<DataItem> accountList) {
        super(context, 0, accountList);
    }

    @Override
    @NonNull
public View getView(int position, View convertView, @NonNull ViewGroup parent) {
    return initView(position, convertView, parent);
}

@Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return initView(position, convertView, parent);
    }


    private View initView(int position, View convertView, ViewGroup parent) {
        // Inflate the row layout when there is no view to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.category_spinner_row, parent, false);
        }

        TextView textName = convertView.findViewById(R.id.text_category_name);
        DataItem currentItem = getItem(position);

        // Sets the name on the TextView when the
        // current item is not null; items after the first are tinted.
        if (currentItem != null) {
            textName.setText(currentItem.getName());
            // Only position 1 and later get the dark pink color; position 0 keeps the color
            // defined in the row layout.
            if (position > 0){
                textName.setTextColor(getContext().getResources().getColor(R.color.dark_pink));
            }
        }
        return convertView;
    }

}
