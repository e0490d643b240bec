/*
 * Backs an expandable list: each group is a compartment drawn from RoomGroup, and each child is
 * one of that group's RoomChild dose slots. Counts, items and ids are all looked up by position in
 * the current groups list. setGroups swaps the whole list and notifies the view, so the list
 * redraws from the new data. Group and child views reuse the view passed in and only inflate a
 * layout when none is given.
 */
package com.pelsalio.chealth.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.RoomChild;
import com.pelsalio.chealth.bean.RoomGroup;
import com.framework.util.StringUtils2;

import java.util.List;

/**
 * The box's two compartments (kit 1 big, kit 2 small) as groups, each with its dose slots of the
 * day: time, dosage and state (1 taken on time, 2 taken late, 3 not synced, 4 and 7 missed, 5
 * upcoming, 6 not set).
 */
public class KitRoomAdapter extends BaseExpandableListAdapter {

    private final Activity activity;
    /**
     * Not final: setGroups replaces it, and getGroups hands back the list itself.
     */
    private List<RoomGroup> groups;

    public KitRoomAdapter(Activity activity, List<RoomGroup> groups) {
        this.activity = activity;
        this.groups = groups;
    }

    public List<RoomGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<RoomGroup> groups) {
        this.groups = groups;
        // Without this notification the view would keep drawing from the old group count and rows.
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<RoomChild> rooms = groups.get(groupPosition).getRooms();
        // A group whose rooms list is null counts as having no children.
        return rooms == null ? 0 : rooms.size();
    }

    @Override
    public RoomGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public RoomChild getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getRooms().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so they change whenever groups are reordered or replaced, which
        // is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_kit_room_group, parent, false);
        }
        RoomGroup group = getGroup(groupPosition);
        ((TextView) view.findViewById(R.id.tv_room)).setText(group.getKitNum() == 1 ? R.string.box_room_big : R.string.box_room_small);
        ((TextView) view.findViewById(R.id.tv_medi_name)).setText(StringUtils2.isEmpty(group.getMediName())
                ? activity.getString(R.string.box_room_unset) : group.getMediName());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_kit_room_child, parent, false);
        }
        RoomChild child = getChild(groupPosition, childPosition);
        // Status 6 marks a slot with no dose set: it shows "--:--" and no dosage, whatever time
        // and count it holds.
        boolean unset = child.getStatus() == 6;
        ((TextView) view.findViewById(R.id.tv_time)).setText(unset ? "--:--" : child.getTime());
        ((TextView) view.findViewById(R.id.tv_num)).setText(unset ? "" : activity.getString(R.string.box_room_dosage, String.valueOf(child.getMediNum())));
        ((TextView) view.findViewById(R.id.tv_status)).setText(statusText(child.getStatus()));
        return view;
    }

    private int statusText(int status) {
        switch (status) {
            case 1:
                return R.string.box_dose_on_time;
            case 2:
                return R.string.box_dose_late;
            case 3:
                return R.string.box_dose_unsynced;
            case 4:
            case 7:
                // 4 and 7 share the missed text.
                return R.string.box_dose_missed;
            case 5:
                return R.string.box_dose_upcoming;
            default:
                // Status 6 and any code not listed above show the unset text.
                return R.string.box_room_unset;
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false makes dose rows not selectable.
        return false;
    }
}
