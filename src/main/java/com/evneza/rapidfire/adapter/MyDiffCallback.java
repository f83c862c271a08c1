package com.evneza.rapidfire.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.evneza.models.rapidfire.Datum;

import java.util.List;
import java.util.Objects;

/**
 * Compares two leaderboard lists for RapidFireListRVAdapter.updateList. A row is the same item
 * when its user name is the same; its contents are the same when score, rank and picture match too.
 */
public class MyDiffCallback extends DiffUtil.Callback {

    private final List<Datum> oldList;
    private final List<Datum> newList;

    public MyDiffCallback(List<Datum> oldList, List<Datum> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return Objects.equals(oldList.get(oldItemPosition).getName(), newList.get(newItemPosition).getName());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Datum oldRow = oldList.get(oldItemPosition);
        Datum newRow = newList.get(newItemPosition);
        return Objects.equals(oldRow.getName(), newRow.getName())
                && Objects.equals(oldRow.getScore(), newRow.getScore())
                && Objects.equals(oldRow.getRank(), newRow.getRank())
                && Objects.equals(oldRow.getImg(), newRow.getImg());
    }
}
