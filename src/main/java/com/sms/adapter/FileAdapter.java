/*
 * Lists backup files, one row per FileGetterSetters, each showing a name, a relative creation
 * time, a formatted count and a three-dot button. The button's listener checks which page the
 * backup activity's shared static ViewPager shows. Page 0 inflates one popup menu whose items map
 * to action codes 1, 2 and 3, and any other page inflates a second menu mapping to 1 and 2. Each
 * chosen item goes, with the row position, to the MenuAction callback, which does the actual work.
 * removeAt only drops the entry from the list and leaves any refresh to the caller.
 */
package com.sms.adapter;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sms.R;
import com.sms.activity.Fragment_activity_backup;
import com.sms.interfaceses.MenuAction;
import com.sms.sub.FileGetterSetters;

import java.util.List;

public class FileAdapter extends ArrayAdapter<FileGetterSetters> {

    private Context _context;
    private int _resource;
    /**
     * Same list object handed to ArrayAdapter, so a removal through removeAt also changes the
     * count the adapter reports.
     */
    private List<FileGetterSetters> _data = null;
    private LayoutInflater inflater;
    /**
     * Receives every popup choice as an action code plus row position; this adapter performs none
     * of the actions itself.
     */
    private MenuAction menuAction;

    public FileAdapter(Context context, int resource, List<FileGetterSetters> objects, MenuAction menuAction) {
        super(context, resource, objects);
        this._context = context;
        this._resource = resource;
        this._data = objects;
        this.menuAction = menuAction;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The inflater field is set only when convertView is null, but a new row is inflated on
        // every call, so recycled views are not reused.
        if (convertView == null) {
            inflater = LayoutInflater.from(_context);
        }
        convertView = inflater.inflate(_resource, parent, false);

        TextView tvFileName = convertView.findViewById(R.id.tvFileName);
        TextView tvDateCreated = convertView.findViewById(R.id.tvDateCreated);
        TextView smscount = convertView.findViewById(R.id.smscount);
        ImageView threedot_button = convertView.findViewById(R.id.threedotbutton);

        FileGetterSetters myFile = _data.get(position);

        tvFileName.setText(myFile.getFileName());
        // getRelativeTimeSpanString with FORMAT_ABBREV_RELATIVE turns the stored millisecond
        // timestamp into short text relative to now, such as a few minutes or days ago. Any
        // exception is printed, and the date view keeps its layout text.
        try {
            long time = myFile.getDateCreated();
            CharSequence finalDate = DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_RELATIVE);
            tvDateCreated.setText(finalDate);
        }catch (Exception e){e.printStackTrace();}
        smscount.setText(myFile.getSmscount());
        // The smsfound string resource is formatted with the count as its argument, and this text
        // is what the row finally shows.
        smscount.setText(_context.getString(R.string.smsfound,myFile.getSmscount()));
        threedot_button.setImageResource(R.drawable.ic_more_vert_black_24dp);
        // Each row gets its own listener holding its position, so the menu action refers to the
        // row whose button was tapped.
        threedot_button.setOnClickListener(new OnItemClickListener(position));

        return convertView;
    }
    
    public void removeAt(int position) {
        this._data.remove(position);
    }
    /**
     * Remembers one row's position and, on click, shows the popup menu that fits the current
     * ViewPager page.
     */
    private class OnItemClickListener implements View.OnClickListener {
        private int mPosition;

        OnItemClickListener(int position){
            mPosition =  position;
        }

        @Override
        public void onClick(final View view) {
            // Page index 0 of the static ViewPager selects the first menu; any other page index
            // gets the second one.
            if (Fragment_activity_backup.mViewPager.getCurrentItem() == 0) {
                PopupMenu popup = new PopupMenu(getContext(), view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popupmenu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            // On page 0, share sends code 1, open sends 2 and remove sends 3, each
                            // with the stored row position.
                            case R.id.itemshare:
                                menuAction.Action(1, mPosition);
                                return true;
                            case R.id.itempremove: {
                                menuAction.Action(3, mPosition);
                                return true;
                            }

                            case R.id.itempopen: {
                                menuAction.Action(2, mPosition);
                                return true;
                            }

                            // Returning false leaves items this switch does not know to the
                            // default PopupMenu handling.
                            default:
                                return false;
                        }
                    }
                });
                popup.show();
            } else {
                PopupMenu popup = new PopupMenu(getContext(), view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popupmenu_2, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            // On other pages, restore sends code 1 and delete sends 2. The same
                            // numbers mean different actions depending on the page, so MenuAction
                            // must interpret them the same way.
                            case R.id.itemrestore:
                                menuAction.Action(1, mPosition);
                                return true;
                            case R.id.itemdelete:
                                menuAction.Action(2, mPosition);
                                return true;
                            default:
                                return false;
                        }
                    }
                });
                popup.show();
            }
        }
    }

}
