// Stands in for SectionedRecyclerViewAdapter of the sectioned RecyclerView adapter library
// (io.github.luizgrp.sectionedrecyclerviewadapter), which Maven Central does not serve: shows
// its sections one after another, each as its header row and then its item rows.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LinkedHashMap<String, Section> sections = new LinkedHashMap<>();

    public void addSection(String tag, Section section) {
        sections.put(tag, section);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections.values()) {
            // This stub counts one header row for every section, even one built without a header
            // layout; the library counts a header only when the section has one, and also counts
            // footers and leaves out hidden sections.
            count += 1 + section.getContentItemsTotal();
        }
        return count;
    }

    // Even view types are headers and odd ones items; the type divided by 2 is the section.
    @Override
    public int getItemViewType(int position) {
        int sectionIndex = 0;
        for (Section section : sections.values()) {
            int size = 1 + section.getContentItemsTotal();
            if (position < size) {
                return sectionIndex * 2 + (position == 0 ? 0 : 1);
            }
            position -= size;
            sectionIndex++;
        }
        throw new IndexOutOfBoundsException("No section row at this position");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Section section = sectionList().get(viewType / 2);
        boolean header = viewType % 2 == 0;
        int layout = header ? section.parameters.headerResourceId : section.parameters.itemResourceId;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        for (Section section : sections.values()) {
            int size = 1 + section.getContentItemsTotal();
            if (position < size) {
                if (position == 0) {
                    section.onBindHeaderViewHolder(holder);
                } else {
                    section.onBindItemViewHolder(holder, position - 1);
                }
                return;
            }
            position -= size;
        }
    }

    private List<Section> sectionList() {
        return new ArrayList<>(sections.values());
    }
}
