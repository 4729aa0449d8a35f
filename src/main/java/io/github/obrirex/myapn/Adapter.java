/*
 * Shows each APN row as three strings (name, type list, MMSC) in a RecyclerView. The row whose
 * name equals the active network's extra info is marked active, and every other row is greyed out.
 * onCreateViewHolder inflates the rows and stores the parent's context, which onBindViewHolder
 * later needs for colours and the connectivity service. Clicks go through one static listener, so
 * the listener last set on any Adapter instance is the one every holder calls. displayText and
 * checkProp turn the type column into readable labels.
 */
package io.github.obrirex.myapn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/*
 * The Recycler View Adapter
 */
public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

    /**
     * Rows as built by Apn.getList: index 0 is the APN name, 1 its comma-separated types and 2 the
     * MMSC, so each array must hold at least three entries.
     */
    private ArrayList<String[]> list;
    /**
     * Static, so it outlives the adapter and is replaced by the next setOnItemClickListener call
     * on any instance.
     */
    private static OnItemClickListener listener;
    private Context context;
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView apn,mmsc,properties,status;
        public ImageView icon;
        public ViewHolder(final View itemView) {
            super(itemView);
            apn = itemView.findViewById(R.id.urlName);
            mmsc = itemView.findViewById(R.id.mmsc);
            properties=itemView.findViewById(R.id.properties);
            status=itemView.findViewById(R.id.status);
            icon=itemView.findViewById(R.id.icon);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Holders can exist before a listener is set, and clicks on them then do
                    // nothing.
                    if (listener	!= null) {
                        // getLayoutPosition gives the row's position in the current layout, which
                        // indexes the list passed to the constructor.
                        listener.onItemClick(itemView,getLayoutPosition());
                    }

                }
            });
        }
    }
    /**
     * The list is kept by reference, and getItemCount reads its size on each call.
     */
    public Adapter(ArrayList<String[]> arraylist) {
        list=arraylist;
    }
    public void setOnItemClickListener(final OnItemClickListener _listener) {
        listener = _listener;
    }
    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view

        this.context=parent.getContext();

        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.apn_row, parent, false);

        return new ViewHolder(itemLayoutView);
    }
    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        String[] element=list.get(position);
        viewHolder.apn.setText(displayText(element[0]));
        viewHolder.properties.setText(displayText(element[1], true));
        viewHolder.mmsc.setText(displayText(element[2]));
        //grab the apn of the active connection
        ConnectivityManager connManager = (ConnectivityManager)  context.getSystemService(Context.CONNECTIVITY_SERVICE);
        String connessioneAttiva=null;
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        if (activeNetwork!=null) connessioneAttiva=activeNetwork.getExtraInfo();
        // With no active network connessioneAttiva stays null, so every row shows as inactive.
        // Calling equals on element[0] requires a non-null APN name.
        if (element[0].equals(connessioneAttiva)) {
            viewHolder.status.setText(R.string.apn_status_1);
            viewHolder.icon.setImageResource(R.mipmap.apn_active);
            // A recycled holder may still carry an inactive row's grey.
            viewHolder.apn.setTextColor(ContextCompat.getColor(context, android.R.color.black));
            viewHolder.properties.setTextColor(ContextCompat.getColor(context, android.R.color.black));
            viewHolder.mmsc.setTextColor(ContextCompat.getColor(context, android.R.color.black));
            viewHolder.status.setTextColor(ContextCompat.getColor(context, android.R.color.black));
        }
        else {
            // Every field is set here as well, because a recycled holder may still carry the black
            // text of an active row.
            viewHolder.status.setText(R.string.apn_status_2);
            viewHolder.icon.setImageResource(R.mipmap.apn_inactive);
            viewHolder.apn.setTextColor(ContextCompat.getColor(context, R.color.disable));
            viewHolder.properties.setTextColor(ContextCompat.getColor(context, R.color.disable));
            viewHolder.mmsc.setTextColor(ContextCompat.getColor(context, R.color.disable));
            viewHolder.status.setTextColor(ContextCompat.getColor(context, R.color.disable));
        }
    }
    // Return the size of the dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return list.size();
    }
    public interface OnItemClickListener {
        void onItemClick(View view , int position);
    }
    /**
     * For plain fields, both null and empty become "---".
     */
    public String displayText(String string) {
        return displayText(string, false);
    }
    /**
     * With checkProp true the string is a type list. "default,supl,dun" matches both keys and
     * yields "Internet, Tethering", "default,supl" yields "Internet", and "supl" is returned as
     * is. "" becomes "---" because neither key matches an empty string. With checkProp false, null
     * or empty yields "---" and anything else is returned unchanged.
     */
    private String displayText (String string, boolean checkProp) {
        String returnString;
        if (checkProp) {
            returnString=string;
            if (string.equals("")) returnString="---";
            // The non-short-circuit & evaluates both checks, which gives the same result as &&
            // here.
            if(checkProp("default", string) & checkProp("dun",string) ) {
                returnString="Internet, Tethering";
            }
            else {
                if(checkProp("default", string) & !checkProp("dun",string) ) returnString="Internet";
                if(!checkProp("default", string) & checkProp("dun",string) ) returnString = "Tethering";
            }
        } else {
            if (string==null) string="";
            returnString=string.equals("")?"---":string;
        }
        return returnString;
    }
    /**
     * Case-insensitive match of prop as a list item: it is the whole string, or it appears
     * followed or preceded by a comma. For "DUN,default", "dun" matches through "dun," after
     * lowercasing.
     */
    private boolean checkProp (String prop, String propString) {
        String str=propString.toLowerCase(),pr=prop.toLowerCase();
        return (str.equals(pr) || str.contains(pr + ",") || str.contains("," + pr + ",") || str.contains("," + pr));
    }

}
