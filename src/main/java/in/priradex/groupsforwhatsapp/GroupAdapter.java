/*
 * Binds a list of Group records to rows that show the name, language and country, each with a join
 * button. Tapping join opens the group's link with an ACTION_VIEW intent, but only for an https
 * link on chat.whatsapp.com. A link on any other host, or a link that no installed app can handle,
 * shows a toast instead. The static wasButtonClicked flag is set on every tap and is read and
 * cleared by GroupsListActivity.onResume to decide whether to show an interstitial ad.
 */
package in.priradex.groupsforwhatsapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupViewHolder> {

    private Context mContext;
    private List<Group> mGroupList;
    /**
     * Starts true, so the first onResume in which the interstitial has finished loading shows it
     * even before any join tap.
     */
    static boolean wasButtonClicked = true;

    GroupAdapter(Context context, List<Group> groupList) {
        mContext = context;
        mGroupList = groupList;
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_group_details, parent, false);
        return new GroupViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final GroupViewHolder holder, int position) {
        final Group group = mGroupList.get(position);
        holder.groupNameTV.setText(group.getName());
        holder.languageTV.setText("Language: " + group.getLanguage());
        holder.countryTV.setText("Country: " + group.getCountry());

        holder.joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the link check, so taps on invalid links also make the next resume
                // eligible for an ad.
                wasButtonClicked = true;
                Uri inviteLink = Uri.parse(group.link);
                if (!isInviteLink(inviteLink)) {
                    Toast.makeText(holder.countryTV.getContext(),"Looks like the link is no more valid.",Toast.LENGTH_LONG).show();
                    return;
                }
                Intent whatsAppIntent = new Intent(Intent.ACTION_VIEW, inviteLink);
                try{
                    mContext.startActivity(whatsAppIntent);
                }
                catch (ActivityNotFoundException e){
                    Toast.makeText(holder.countryTV.getContext(),"Looks like the link is no more valid.",Toast.LENGTH_LONG).show();

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mGroupList.size();
    }

    private static boolean isInviteLink(Uri uri) {
        return "https".equalsIgnoreCase(uri.getScheme())
                && "chat.whatsapp.com".equalsIgnoreCase(uri.getHost());
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView groupNameTV;
        TextView languageTV;
        TextView countryTV;
        Button joinButton;

        GroupViewHolder(View itemView) {
            super(itemView);

            groupNameTV = (TextView) itemView.findViewById(R.id.group_name_tv);
            languageTV = (TextView) itemView.findViewById(R.id.language_tv);
            countryTV = (TextView) itemView.findViewById(R.id.country_tv);
            joinButton = (Button) itemView.findViewById(R.id.join_button);
        }
    }
}
