// Stand-in for the Facebook SDK 3's requests dialog: a plain Dialog that lists the recipients.
// Send completes with a Bundle holding "request" (a new id) and "to" (the ids); Cancel completes
// with a FacebookException.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog extends Dialog {
    private static long lastRequestId = 0;

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private WebDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class RequestsDialogBuilder {
        private final Context context;
        private final Bundle parameters;
        private OnCompleteListener listener;
        private int theme = 0;
        private String to = "";

        /**
         * The session is ignored here, so a null or unopened session is accepted; the SDK's
         * builder rejects a session that is not open.
         */
        public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
            this.context = context;
            this.parameters = parameters;
        }

        public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public RequestsDialogBuilder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        /** Recipients: ids separated by commas. */
        public RequestsDialogBuilder setTo(String to) {
            this.to = to.replace(" ", "");
            return this;
        }

        public WebDialog build() {
            final WebDialog dialog = new WebDialog(context, theme);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView message = new TextView(context);
            message.setText(parameters.getString("message") + "\n" + to.replace(",", "\n"));
            Button send = new Button(context);
            send.setText("Send");
            send.setOnClickListener(v -> {
                Bundle values = new Bundle();
                values.putString("request", Long.toString(++lastRequestId));
                values.putString("to", to);
                dialog.dismiss();
                listener.onComplete(values, null);
            });
            Button cancel = new Button(context);
            cancel.setText("Cancel");
            cancel.setOnClickListener(v -> {
                dialog.dismiss();
                // Cancel gives a plain FacebookException here, while the SDK reports a cancel with
                // its subclass FacebookOperationCanceledException.
                listener.onComplete(null, new FacebookException("User canceled request"));
            });
            layout.addView(message);
            layout.addView(send);
            layout.addView(cancel);
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
