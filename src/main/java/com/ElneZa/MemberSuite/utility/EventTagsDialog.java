/*
 * Shows a dialog that lists comma-separated tags as clickable views in a wrapping FlexboxLayout,
 * under an optional title. Tapping a tag passes its text and the dialog to the listener, and the
 * dialog is not dismissed here, so the listener decides whether to close it.
 */
package com.ElneZa.MemberSuite.utility;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ElneZa.MemberSuite.R;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

public class EventTagsDialog {

    /**
     * The dialog is passed along so the callback can dismiss it after handling the tag.
     */
    public interface AlertTagClickListener {
        void onTagClick(Dialog dialog,String item);
    }

    public  void showTags(Context context, String title,String  mTagItems,final AlertTagClickListener alertTagClickListener) {

        final Dialog dialog = new Dialog(context,R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_tags_event);
        // Tapping outside does not close the dialog, but the back button still cancels it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView txtTitle=(TextView) dialog.findViewById(R.id.txt_alert_title);
        // A title without a value hides the title view completely.
        if(CommonFunctions.HasValue(title)){
            txtTitle.setText(title);
        }else{
            txtTitle.setVisibility(View.GONE);
        }

        FlexboxLayout  tagViewBox   = (FlexboxLayout) dialog.findViewById(R.id.tagViewBox);
        tagViewBox.setFlexWrap( FlexWrap.WRAP);
        tagViewBox.removeAllViews();

        // One clickable tag view per comma-separated item
        if(CommonFunctions.HasValue(mTagItems)){
            // Items are not trimmed: "a, b" gives tags "a" and " b". Trailing empty parts are
            // dropped by split, but "a,,b" still yields an empty middle tag.
            String[] itmelist = mTagItems.split(",");
            if(itmelist != null && itmelist.length>0){
                for (String item : itmelist) {
                    View view= LayoutInflater.from(context).inflate(R.layout.tag_view_event, null, false);

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The item is read back from the view's tag, which is set right after
                            // the listener is attached and before the dialog is shown.
                            String item   = view.getTag().toString();
                            alertTagClickListener.onTagClick( dialog, item);
                        }
                    });

                    view.setTag(item);
                    TextView name = (TextView) view.findViewById(R.id.txtTag);
                    // Tag text is 2sp smaller than Constants.FontSize.
                    name.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize - 2);
                    name.setText(item);
                    tagViewBox.addView(view);
                }
            }
        }

        dialog.show();
    }
}
