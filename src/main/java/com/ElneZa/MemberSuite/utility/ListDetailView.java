package com.ElneZa.MemberSuite.utility;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.R;

import java.util.ArrayList;

/**
 * A list of stored rows (help pages, the More list) whose item opens a detail: subclasses turn a
 * row into their object (GetObectClicked) and open it (OnListItemClick); the list shows each
 * object by its text.
 */
public class ListDetailView extends MainFragment {

    /**
     * The module the list belongs to (5 More, 12 Help).
     */
    public int fromModule = 0;
    private ListView list;
    private final ArrayList<Object> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.list_detail_view, container, false);
        list = root.findViewById(R.id.listview);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes items in the order Bind added them, because the adapter
                // shows that same list.
                OnListItemClick(items.get(position));
            }
        });
        return root;
    }

    /**
     * Shows the rows of the cursor, and closes it.
     */
    public void Bind(Cursor cursor) {
        // Cleared first, so a second Bind replaces the rows rather than adding to them.
        items.clear();
        // The databases hand their cursors over on the first row already.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                items.add(GetObectClicked(cursor));
            } while (cursor.moveToNext());
        }
        // The cursor is handed to cursorDeactivate once its rows are read, so callers must not use
        // it after Bind.
        MainDB.cursorDeactivate(cursor);
        // Before onCreateView, or once detached, the rows are kept but nothing is shown until the
        // next Bind.
        if (list != null && getContext() != null) {
            list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        }
    }

    /**
     * Subclasses turn the cursor's current row into the list object; the base gives null.
     */
    public Object GetObectClicked(Cursor cursor) {
        return null;
    }

    public Object GetObjFromID(String ID) {
        return null;
    }

    public void OnListItemClick(Object object) {
    }
}
