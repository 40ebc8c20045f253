/*
 * Binds a channel's program schedule into rows that show the program name, the start and end times
 * and a status icon chosen by infoChannel's playing state. Each bind first collapses the
 * description, and a program in play is then expanded at once. Tapping any timed row toggles its
 * description open or closed through bindClick. Rows with an empty start time hide the time and
 * description views and get no new click listener in that bind.
 */
package tv.brarelix.stream;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class addapter_tvItem extends RecyclerView.Adapter<addapter_tvItem.viewHolderItemTv> {
    List<infoChannel> infochannel;
    Typeface typeface, typeface2;
    int HowItemPlay = 5;

    addapter_tvItem(List<infoChannel> infochannel, Context context) {
        this.infochannel = infochannel;

        // Two fonts are loaded from assets once per adapter: sm.ttf for text and smn.ttf for the
        // times.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/sm.ttf");
        typeface2 = Typeface.createFromAsset(context.getAssets(), "fonts/smn.ttf");

    }

    @NonNull
    @Override
    public viewHolderItemTv onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_show_info, parent, false);
        return new viewHolderItemTv(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolderItemTv holder, int position) {

        holder.bind(infochannel.get(position), position);

    }

    @Override
    public int getItemCount() {
        return infochannel.size();
    }

    class viewHolderItemTv extends RecyclerView.ViewHolder {
        TextView calledTxt;
        TextView nameProgram;
        TextView DescriptProgram;
        TextView timeStartProgram;
        TextView timeEndProgram;
        ImageView calledImg;
        RelativeLayout backgrand;

        public viewHolderItemTv(View itemView) {
            super(itemView);
            this.backgrand = itemView.findViewById(R.id.backgrand);
            this.calledImg = itemView.findViewById(R.id.alarm);
            this.calledTxt = itemView.findViewById(R.id.txtAlarm);
            this.nameProgram = itemView.findViewById(R.id.NameProgram);
            this.DescriptProgram = itemView.findViewById(R.id.ProgramDescrip);
            this.timeStartProgram = itemView.findViewById(R.id.startProgram);
            this.timeEndProgram = itemView.findViewById(R.id.EndProgram);


        }

        public void bind(final infoChannel infoCh, final int position) {

            calledTxt.setTypeface(typeface);
            // A height of 1 px and no description text is the collapsed state; bindClick switches
            // between it and the expanded heights.
            DescriptProgram.setText("");
            DescriptProgram.setHeight(1);
            timeEndProgram.setHeight(1);
            if (infoCh.getNameProgram() != null) {
                nameProgram.setText(infoCh.getNameProgram());
                nameProgram.setTypeface(typeface);
            }
            if (infoCh.getExplanationProgram() != null) {
            }
            // getStartProgram must not be null, since equals is called on it. An empty string
            // marks an untimed entry.
            if (infoCh.getStartProgram().equals("")) {
                timeStartProgram.setVisibility(View.GONE);
                DescriptProgram.setVisibility(View.GONE);
                timeEndProgram.setVisibility(View.GONE);
            } else {
                timeStartProgram.setVisibility(View.VISIBLE);
                DescriptProgram.setVisibility(View.VISIBLE);
                timeEndProgram.setVisibility(View.VISIBLE);
                // Only the first five characters are shown, so 20:30:00 becomes 20:30. A non-empty
                // time shorter than five characters makes substring throw.
                timeStartProgram.setText(infoCh.getStartProgram().substring(0, 5));
                timeStartProgram.setTypeface(typeface2);
                if (!infoCh.getEndProgram().equals("")) {
                    timeEndProgram.setText(infoCh.getEndProgram().substring(0, 5));
                    timeEndProgram.setTypeface(typeface2);

                }

                // The three states are checked in turn. A state matching none of them leaves the
                // icon and label from whatever row this view last showed.
                if (infoCh.getPlaying() == infoChannel.PROGRAM_END) {
                    calledImg.setImageResource(android.R.drawable.stat_sys_warning);
                    calledImg.setColorFilter(0xffff0000);
                    calledImg.setPadding(1, 1, 1, 1);
                    calledTxt.setText("");
                } else if (infoCh.getPlaying() == infoChannel.PROGRAM_PLAYING) {
                    // This call comes after the collapse at the top of bind, so the toggle finds
                    // empty text and always expands the program in play.
                    bindClick(infoCh, position);
                    calledTxt.setText("در حال پخش");
                    calledImg.setColorFilter(0xff00ff00);
                    calledImg.setPadding(0, 0, 0, 0);
                    calledImg.setImageResource(android.R.drawable.ic_media_play);


                } else if (infoCh.getPlaying() == infoChannel.PROGRAM_DONT_PLAY) {
                    calledImg.setImageResource(android.R.drawable.ic_lock_idle_alarm);
                    calledTxt.setText("");
                    calledImg.setPadding(1, 1, 1, 1);
                    calledImg.setColorFilter(0xff338bc1);
                }
                backgrand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bindClick(infoCh, position);
                    }
                });


            }


        }


        /**
         * Toggles on the description text alone. Empty text means collapsed, so it sets the
         * explanation and grows the views to 200 and 50 pixels; otherwise it clears the text and
         * shrinks both back to 1 pixel. An explanation that is null or empty leaves the text empty
         * after expanding, so each later tap takes the expand branch again.
         */
        private void bindClick(infoChannel infoCh, int position) {
            if (DescriptProgram.getText().equals("")) {
                DescriptProgram.setText(infoCh.getExplanationProgram());
                DescriptProgram.setHeight(200);
                DescriptProgram.setTypeface(typeface);
                timeEndProgram.setHeight(50);
                timeEndProgram.setTypeface(typeface2);

            } else {
                DescriptProgram.setText("");
                DescriptProgram.setHeight(1);
                timeEndProgram.setHeight(1);
            }
        }
    }
}
