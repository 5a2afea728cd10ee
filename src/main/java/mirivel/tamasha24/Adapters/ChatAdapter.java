/*
 * Shows a ticket's message thread as chat bubbles. Each message's sender id is compared with the
 * "user_id" stored in default SharedPreferences: the user's own messages use the item_chat_me
 * layout and all others use item_chat_other. getItemViewType makes this choice. onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder recomputes the type to cast the holder and
 * fill in the text and time. A RecyclerTouchListener and ClickListener pair reports taps and long
 * presses on messages.
 */
package mirivel.tamasha24.Adapters;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Modals.ModelTicketDetail;
import mirivel.tamasha24.R;

import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<ModelTicketDetail> modelChats = new ArrayList<>();
    public Context context;


    public ChatAdapter(Context context, List<ModelTicketDetail> modelChat) {
        this.context = context;
        this.modelChats = modelChat;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // getItemViewType returns only 1 or 2, so this else branch always builds the other-sender
        // holder.
        if(viewType==1){
            View view = LayoutInflater.from(context).inflate(R.layout.item_chat_me, parent, false);
            RecyclerView.ViewHolder viewHolder = new ChatMeViewHolder(view);
            return viewHolder;
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_chat_other, parent, false);
            RecyclerView.ViewHolder viewHolder = new ChatOtherViewHolder(view);
            return viewHolder;
        }


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ModelTicketDetail model = modelChats.get(position);

        // The type is recomputed from the same message and preference here, which keeps the cast
        // in step with the holder created for that type.
        if(getItemViewType(position)==1){
            ChatMeViewHolder chatMeViewHolder = (ChatMeViewHolder) holder;

            chatMeViewHolder.txt_massage.setText(model.getText());
            chatMeViewHolder.txt_time.setText(model.getTime());
        } else if(getItemViewType(position)==2) {
            ChatOtherViewHolder chatOtherViewHolder = (ChatOtherViewHolder) holder;
            chatOtherViewHolder.txt_massage.setText(model.getText());
            chatOtherViewHolder.txt_time.setText(model.getTime());
        }

    }

    // 1 for messages sent by the current user, 2 for everyone else
    @Override
    public int getItemViewType(int position) {
        // The preference is read on every call. If no "user_id" is stored, the default "" matches
        // only senders whose id is also "".
        String userID = PreferenceManager.getDefaultSharedPreferences(G.context).getString("user_id", "");

        // getSender_id() must not be null, because the equals call would throw.
        String id = modelChats.get(position).getSender_id();

        // For example, with a stored user_id of "42", a message from sender "42" gets type 1 and
        // the right-hand layout, and one from "7" gets type 2.
        return id.equals(userID) ? 1 : 2;
    }

    @Override
    public int getItemCount() {
        return modelChats.size();
    }

     /**
      * The fields are the same as ChatOtherViewHolder's, but bound to a different layout. The
      * holder's class is what lets onBindViewHolder cast safely by type.
      */
     public static class ChatMeViewHolder extends RecyclerView.ViewHolder {

      MaterialCardView cs_massage;
        ConstraintLayout parent;
        TextView txt_massage, txt_time;

        public ChatMeViewHolder(View itemView) {
            super(itemView);
            cs_massage = itemView.findViewById(R.id.cs_massage);
            parent = itemView.findViewById(R.id.parent);
            txt_massage = itemView.findViewById(R.id.txt_massage);
            txt_time = itemView.findViewById(R.id.txt_time);

        }
    }



     public static class ChatOtherViewHolder extends RecyclerView.ViewHolder {

        MaterialCardView cs_massage;
        ConstraintLayout parent;
        TextView txt_massage, txt_time;

        public ChatOtherViewHolder(View itemView) {
            super(itemView);
            cs_massage = itemView.findViewById(R.id.cs_massage);
            parent = itemView.findViewById(R.id.parent);
            txt_massage = itemView.findViewById(R.id.txt_massage);
            txt_time = itemView.findViewById(R.id.txt_time);

        }
    }




    /**
     * Reports a tap or a long press on a message row through ClickListener, giving the touched
     * child view and its position. It never consumes touches, so scrolling and the rows' own
     * listeners still work.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        ChatAdapter.ClickListener clickListener;
        GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recycleView, final ChatAdapter.ClickListener clickListener) {

            this.clickListener = clickListener;
            // onSingleTapUp returns true so that the detector's onTouchEvent returns true at the
            // end of a single tap. onInterceptTouchEvent relies on that to fire onClick.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The long press is found from the press coordinates when the detector's timer
                    // fires. Nothing is reported if no row lies under the finger.
                    View child = recycleView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recycleView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Returning false leaves every event to the RecyclerView and its children, so the two
            // empty callbacks below are not reached.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
