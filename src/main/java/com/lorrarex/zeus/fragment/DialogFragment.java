/*
 * Builds the dialog view from four resource ids in its arguments. The message id both fills the
 * text and picks which event, if any, the confirm button posts; a cancel id of 0 hides the second
 * button. Closing removes this fragment from its manager.
 */
package com.lorrarex.zeus.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrarex.zeus.R;
import com.lorrarex.zeus.event.UseGprsEvent;
import com.lorrarex.zeus.event.UserRecommendEvent;

import de.greenrobot.event.EventBus;

/**
 * A dialog shown over the screen in R.id.container: an alert with one button, or a confirm with
 * two. Either button closes it; confirm first posts the event that its message asks for.
 */
public class DialogFragment extends Fragment {
    private static final String ARG_ICON = "icon";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_CONFIRM = "confirm";
    private static final String ARG_CANCEL = "cancel";

    public static DialogFragment newAlertInstance(int icon, int message, int ok) {
        // An alert is a confirm with cancel 0; Android resource ids are never 0, so 0 can stand
        // for no second button.
        return newConfirmInstance(icon, message, ok, 0);
    }

    public static DialogFragment newConfirmInstance(int icon, int message, int confirm, int cancel) {
        Bundle args = new Bundle();
        args.putInt(ARG_ICON, icon);
        args.putInt(ARG_MESSAGE, message);
        args.putInt(ARG_CONFIRM, confirm);
        args.putInt(ARG_CANCEL, cancel);
        DialogFragment fragment = new DialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog, container, false);
        // Touches on the dim background stop here.
        view.setOnTouchListener((v, event) -> true);
        int message = getArguments().getInt(ARG_MESSAGE);
        int cancel = getArguments().getInt(ARG_CANCEL);
        ((ImageView) view.findViewById(R.id.imageview_dialog_icon)).setImageResource(getArguments().getInt(ARG_ICON));
        ((TextView) view.findViewById(R.id.textview_dialog_message)).setText(message);
        Button confirmButton = (Button) view.findViewById(R.id.button_dialog_confirm);
        confirmButton.setText(getArguments().getInt(ARG_CONFIRM));
        confirmButton.setOnClickListener(v -> {
            // Matched by resource id, so a dialog built with any other message only closes on
            // confirm.
            if (message == R.string.gprs_tip) {
                EventBus.getDefault().post(new UseGprsEvent());
            } else if (message == R.string.use_recommend_words) {
                EventBus.getDefault().post(new UserRecommendEvent());
            }
            dismiss();
        });
        Button cancelButton = (Button) view.findViewById(R.id.button_dialog_cancel);
        // GONE also takes the button out of the layout, not just out of sight.
        if (cancel == 0) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setText(cancel);
            cancelButton.setOnClickListener(v -> dismiss());
        }
        return view;
    }

    private void dismiss() {
        // commitAllowingStateLoss lets a tap that lands after the activity has saved its state
        // still remove the dialog instead of throwing IllegalStateException; if the activity is
        // then recreated, the dialog may come back.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
