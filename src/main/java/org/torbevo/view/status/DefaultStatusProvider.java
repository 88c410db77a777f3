/*
 * Groups concrete StatusProvider subclasses, each building the view for one status by inflating
 * its own layout in getStatusView. Every constructor hands its arguments unchanged to
 * StatusProvider. Only the empty view uses the image, message and prompt arguments; the others
 * ignore them. The server error and net-off views share one layout, as do the logic failure and
 * local error views.
 */
package org.torbevo.view.status;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;

public class DefaultStatusProvider {

    public static class DefaultLoadingStatusView extends StatusProvider {
        public DefaultLoadingStatusView(Context context, String status, View contentView, OnStatusViewCreateCallback callback){
            super(context, status, contentView, callback);
        }

        @Override
        public View getStatusView(int img, String textViewMessage, String promptText) {
            // Ignores img, textViewMessage and promptText and returns the plain loading layout.
            return View.inflate(mContext, R.layout.su_view_loading, null);
        }
    }

    public  static class DefaultEmptyStatusView extends StatusProvider {
        public DefaultEmptyStatusView(Context context, String status, View contentView, OnStatusViewCreateCallback callback){
            super(context, status, contentView, callback);
        }

        @Override
        public View getStatusView(int img, String textViewMessage, String promptText) {
            // Fills in only the parts the caller supplied; anything left out keeps whatever the
            // inflated layout already shows.
            View v = View.inflate(mContext, R.layout.su_view_empty, null);

            // 0 means no image; any other value is used as a drawable resource id for the logo.
            if(img != 0){
                ImageView ivLogo = (ImageView) v.findViewById(R.id.iv_logo);
                ivLogo.setImageDrawable(ContextCompat.getDrawable(mContext, img));
            }

            // A null or empty message leaves the inflated text untouched.
            if(!TextUtils.isEmpty(textViewMessage)){
                TextView tvMessage = (TextView) v.findViewById(R.id.textViewMessage);
                tvMessage.setText(textViewMessage);
            }


            // Looked up outside the branch because both branches set its visibility.
            Button btnPrompt = (Button) v.findViewById(R.id.btn_prompt);
            if(!TextUtils.isEmpty(promptText)) {
                btnPrompt.setVisibility(View.VISIBLE);
                btnPrompt.setText(promptText);
                // Casts the context to a click listener, so passing prompt text requires the
                // context to implement View.OnClickListener, otherwise this throws
                // ClassCastException.
                btnPrompt.setOnClickListener((View.OnClickListener)mContext);
            }else{
                // GONE rather than INVISIBLE, so the button takes no layout space when there is no
                // prompt.
                btnPrompt.setVisibility(View.GONE);
            }
            return v;
        }
    }

    public  static class DefaultServerErrorStatusView extends StatusProvider {
        public DefaultServerErrorStatusView(Context context, String status, View contentView, OnStatusViewCreateCallback callback){
            super(context, status, contentView, callback);
        }

        @Override
        public View getStatusView(int img, String textViewMessage, String promptText) {
            View v = View.inflate(mContext, R.layout.su_view_error_server, null);
            return v;
        }
    }

    public  static class DefaultNetOffStatusView extends StatusProvider {
        public DefaultNetOffStatusView(Context context, String status, View contentView, OnStatusViewCreateCallback callback){
            super(context, status, contentView, callback);
        }

        @Override
        public View getStatusView(int img, String textViewMessage, String promptText) {
            // Reuses the server error layout, so being offline looks the same as a server failure.
            View v = View.inflate(mContext, R.layout.su_view_error_server, null);
            return v;
        }
    }

    public  static class DefaultLogicFailStatusView extends StatusProvider {
        public DefaultLogicFailStatusView(Context context, String status, View contentView, OnStatusViewCreateCallback callback){
            super(context, status, contentView, callback);
        }

        @Override
        public View getStatusView(int img, String textViewMessage, String promptText) {
            // Reuses the local error layout, so a logic failure looks the same as a local error.
            View v = View.inflate(mContext, R.layout.su_view_error_local, null);
            return v;
        }
    }

    public  static class DefaultLocalErrorStatusView extends StatusProvider {
        public DefaultLocalErrorStatusView(Context context, String status, View contentView, OnStatusViewCreateCallback callback){
            super(context, status, contentView, callback);
        }

        @Override
        public View getStatusView(int img, String textViewMessage, String promptText) {
            View v = View.inflate(mContext, R.layout.su_view_error_local, null);
            return v;
        }
    }

    /**
     * The State views inflate the state_view layouts, a set separate from the su_view layouts
     * above, and likewise ignore their arguments.
     */
    public static class StateLoadingView extends StatusProvider{

        public StateLoadingView(Context context, String status, View contentView, OnStatusViewCreateCallback callback){
            super(context, status, contentView, callback);
        }

        @Override
        public View getStatusView(int img, String textViewMessage, String promptText) {
            View v = View.inflate(mContext, R.layout.state_view_loading, null);
            return v;
        }
    }

    public static class StateEmptyView extends StatusProvider{
        public StateEmptyView(Context context, String status, View contentView, OnStatusViewCreateCallback callback){
            super(context, status, contentView, callback);
        }

        @Override
        public View getStatusView(int img, String textViewMessage, String promptText) {
            // Builds the empty state with no image, message or prompt, unlike
            // DefaultEmptyStatusView.
            View v = View.inflate(mContext, R.layout.state_view_empty, null);
            return v;
        }
    }

    public static class StateErrorView extends StatusProvider{
        public StateErrorView(Context context, String status, View contentView, OnStatusViewCreateCallback callback){
            super(context, status, contentView, callback);
        }

        @Override
        public View getStatusView(int img, String textViewMessage, String promptText) {
            // Each call inflates a fresh view; nothing is cached between calls.
            View v = View.inflate(mContext, R.layout.state_view_error, null);
            return v;
        }
    }
}
