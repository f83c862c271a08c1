/*
 * DiffUtil callback over two DashboardData lists, held by reference. Rows count as the same card
 * when their view types (getVt) are equal and non-null, and as unchanged when their Gson JSON
 * forms are identical strings.
 */
package com.evneza.mainactivityTabs;

import androidx.recyclerview.widget.DiffUtil;

import com.evneza.models.Dashboard.DashboardData;
import com.google.gson.Gson;

import java.util.List;

/**
 * Compares two dashboard lists: a row is the same card when its view type matches, and unchanged
 * when all of its data matches.
 */
public class DashboardDiffCallback extends DiffUtil.Callback {
    private static final Gson GSON = new Gson();
    private final List<DashboardData> oldList;
    private final List<DashboardData> newList;

    public DashboardDiffCallback(List<DashboardData> oldList, List<DashboardData> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        Long oldType = oldList.get(oldItemPosition).getVt();
        // A null view type never matches, so that row is treated as removed and reinserted. Any
        // two rows sharing a type match, e.g. two type-3 cards.
        return oldType != null && oldType.equals(newList.get(newItemPosition).getVt());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Comparing JSON covers every field Gson writes, nested objects included, without relying
        // on DashboardData.equals.
        return GSON.toJson(oldList.get(oldItemPosition)).equals(GSON.toJson(newList.get(newItemPosition)));
    }
}
