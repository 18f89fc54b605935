/*
 * Shows one piece of text in a scrollable message view, with a button that dismisses it. The text
 * must be set through setText before the view is created, because onCreateView copies it into the
 * view only once.
 */
package com.fendefen.formation.activities;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fendefen.formation.R;

public class NotificationTextShow extends Fragment {
    private LinearLayout superView;
    private String text;

    /**
     * Removes this fragment from its parent manager with a fade animation; it is the click action
     * of the view's button.
     */
    private void hideMe() {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        transaction.remove(this);
        transaction.commit();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With no container nothing is inflated, and the method returns whatever superView already
        // holds, which is null on a first call.
        if (container != null) {
            // Inflate the layout for this fragment
            superView = (LinearLayout) inflater.inflate(R.layout.notification_view, container, false);
            Button next = superView.findViewById(R.id.next);
            next.setOnClickListener(deleteView -> hideMe());
            TextView txtMessage = superView.findViewById(R.id.messageText);
            txtMessage.setMovementMethod(new ScrollingMovementMethod());
            txtMessage.setText(text);
        }

        return superView;
    }
}
