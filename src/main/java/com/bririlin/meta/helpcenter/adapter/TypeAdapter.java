/*
 * Lists the subject types in the type dialog and highlights the one that matches selectedType.
 * Each row gets a SelectTypeClickListener, which updates selectedType here and redraws the list.
 */
package com.bririlin.meta.helpcenter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.meta.helpcenter.R;

import java.util.ArrayList;
import java.util.List;

public final class TypeAdapter extends RecyclerView.Adapter {
    /**
     * Must be non-null before any row is bound, because binding trims it.
     */
    public String selectedType;
    public List<String> types = new ArrayList<>();

    @Override
    public final int getItemCount() {
        return this.types != null && this.types.size() != 0 ? this.types.size() : 0;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TypeViewHolder typeViewHolder = (TypeViewHolder) holder;
        String type = types.get(position);
        typeViewHolder.nameView.setText(type);
        // The match ignores case and surrounding spaces, so " payment" matches "Payment".
        boolean selected = type.trim().equalsIgnoreCase(selectedType.trim());
        // Mark the row of the currently selected type
        typeViewHolder.iconView.setSelected(selected);
        typeViewHolder.nameView.setSelected(selected);
        // The click listener carries this row's type string, so the value posted later is the text
        // shown here.
        typeViewHolder.rootView.setOnClickListener(new SelectTypeClickListener(this,type));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TypeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.help_center_holder_type, parent, false));
    }

    public final class TypeViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final ImageView iconView;
        public final TextView nameView;

        public TypeViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.iconView = (ImageView) view.findViewById(R.id.type_icon);
            this.nameView = (TextView) view.findViewById(R.id.type_name);
        }
    }
}
